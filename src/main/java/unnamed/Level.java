/*
 * Holds one 8 by 8 room and answers one-step movement queries. Its floor, wall and gate maps are
 * read from bundled resource files, and it draws the room's walls. The constructor fixes a shared
 * screen origin, loads the maps for the level index, and restores gate state when cache key 103
 * exists. Movement checks read wall bits, defer to the gate controller when a gate bit is set, and
 * allow leaving from row or column 1 and 6 only onto exit floor tiles. Switches, traps and exits
 * are read from floor values.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Level {

    public static byte columns = 8;
    public static byte rows = 8;
    public byte[][] floorMap;
    public byte[][] gateMap;
    public byte[][] wallMap;
    public static int originX;
    public static int originY;
    boolean lastResult = false;
    public Image tileset;
    private GateController gateController;
    private FloorController floorController;
    private PlayEventListener listener;

    public Level(int levelIndex, BackgroundView background, PlayEventListener listener) {
        this.listener = listener;
        // The expression reduces to (width - 8 * tileWidth) / 2, which centres the eight columns.
        // A 240-pixel width with a tile width of 28 gives (240 - 196 - 28) >> 1 = 8.
        originX = ((ScreenSize.width - (columns - 1) * Entity.tileWidth)
                - Entity.tileWidth) >> 1;
        originY = background.getPosY() + 58;
        loadLevel(levelIndex);
        if (RecordStoreCache.contains(Config.cache, 103)) {
            gateController.load();
        }
    }

    public void loadLevel(int levelIndex) {
        // Check world number to load the wall graphics
        if (GameProgress.getInstance().getWorld() == 1 || GameProgress.getInstance().getWorld() == 2) {
            tileset = ImageLoader.loadImageAuto("/images/play/wall1");
        } else {
            tileset = ImageLoader.loadImageAuto(new StringBuffer().append("/images/play/wall").append(
                            GameProgress.getInstance().getWorld()).toString());
        }

        // If a map file fails to load, loadMapFile returns null and that map field is null.
        floorMap = loadMapFile("/map/floor.dat", levelIndex, rows, columns);
        wallMap = loadMapFile("/map/wall.dat", levelIndex, rows, columns);
        gateMap = loadMapFile("/map/gate.dat", levelIndex, rows, columns);

        // The controllers are built from the maps just loaded, so they must be created after them.
        floorController = new FloorController(floorMap);
        gateController = new GateController(gateMap, floorMap);
    }

    public void update() {
        gateController.update();
        floorController.update();
    }

    // Draws gates, floor and walls
    public void draw(Graphics g) {
        // Gates and floor are drawn before the walls, so the walls overlap them.
        gateController.draw(g);
        floorController.draw(g);
        int row;
        int column;
        for (row = 0; row < rows; row++) {
            for (column = 0; column < columns; column++) {
                drawWallAt(g, row, column);
            }
        }
    }

    // Draw the walls of one cell from the tileset loaded in loadLevel
    public void drawWallAt(Graphics g, int row, int column) { // Vẽ tường
        // Wall values 2 (left), 8 (top) and 10 (2 plus 8, both) are drawn, and any other value
        // draws nothing. Transform 5 is Sprite.TRANS_ROT90, which turns the horizontal top-wall
        // strips into the vertical left-wall pieces.
        switch (wallMap[row][column]) {
            case 2: // left wall
                g.drawRegion(this.tileset, 0, 0, 28, 4, 5, column * Entity.tileWidth + originX - 2, row * Entity.tileHeight + originY - 6, 0);
                g.drawRegion(this.tileset, 0, 10, 4, 6, 0, column * Entity.tileWidth + originX - 2, row * Entity.tileHeight + originY + 22, 0);
                g.drawRegion(this.tileset, 4, 10, 22, 4, 5, column * Entity.tileWidth + originX + 2, row * Entity.tileHeight - 1 + originY, 0);
                g.drawRegion(this.tileset, 0, 16, 4, 6, 0, column * Entity.tileWidth + originX + 2, row * Entity.tileHeight + originY + 21, 0);
                break;
            case 8: // top wall
                g.drawRegion(this.tileset, 0, 0, 28, 4, 0, column * Entity.tileWidth + originX - 2, row * Entity.tileHeight + originY - 6, 0);
                g.drawRegion(this.tileset, 0, 4, 28, 6, 0, column * Entity.tileWidth + originX - 2, row * Entity.tileHeight + originY - 2, 0);
                g.drawRegion(this.tileset, 0, 16, 4, 6, 0, column * Entity.tileWidth + originX + 26, row * Entity.tileHeight + originY - 2, 0);
                break;
            case 10: // top and left walls
                g.drawRegion(this.tileset, 0, 0, 28, 4, 0, column * Entity.tileWidth + originX - 2, row * Entity.tileHeight + originY - 6, 0);
                g.drawRegion(this.tileset, 0, 4, 28, 6, 0, column * Entity.tileWidth + originX - 2, row * Entity.tileHeight + originY - 2, 0);
                g.drawRegion(this.tileset, 0, 0, 28, 4, 5, column * Entity.tileWidth + originX - 2, row * Entity.tileHeight + originY - 6, 0);
                g.drawRegion(this.tileset, 0, 10, 4, 6, 0, column * Entity.tileWidth + originX - 2, row * Entity.tileHeight + originY + 22, 0);
                g.drawRegion(this.tileset, 4, 10, 22, 4, 5, column * Entity.tileWidth + originX + 2, row * Entity.tileHeight - 1 + originY, 0);
                g.drawRegion(this.tileset, 0, 16, 4, 6, 0, column * Entity.tileWidth + originX + 2, row * Entity.tileHeight + originY + 21, 0);
        }
    }

    /**
     * Each file stores levels back to back, rows times columns bytes each, so map 3 of an 8 by 8
     * file starts at byte 192. skip() may skip fewer bytes than asked, hence the loop. A byte read
     * past the end is stored as -1. Any exception, including a missing resource yielding a null
     * stream, returns null.
     */
    public static byte[][] loadMapFile(String path, int map, int rows, int columns) {
        byte[][] mapArray = new byte[rows][columns];
        try {
            InputStream is = Level.class.getResourceAsStream(path);
            // Skip to the requested map
            for (long skip = map * rows * columns; skip > 0;) {
                skip -= is.skip(skip);
            }
            for (int y = 0; y < mapArray.length; y++) {
                for (int x = 0; x < mapArray[0].length; x++) {
                    mapArray[y][x] = (byte) (is.read());
                }
            }
            is.close();
            return mapArray;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Solutions are fixed 100-byte records, so map 2 starts at byte 200. On failure the stack
     * trace is printed and null is returned.
     */
    public static byte[] loadSolution(int map) {
        byte[] solution = new byte[100];
        try {
            InputStream is = Level.class.getResourceAsStream("/map/solution.dat");
            // Skip to the requested solution
            for (long skip = map * 100; skip > 0;) {
                skip -= is.skip(skip);
            }
            for (int i = 0; i < solution.length; i++) {
                solution[i] = (byte) (is.read());
            }
            is.close();
            return solution;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Check if can go left
    public boolean canGoLeft(int x, int y) {
        if ((wallMap[y][x] & 2) == 0
                && x > 1) { // So long as there's no wall
            if ((gateMap[y][x] & 1) == 0) {
                return lastResult = true;
            } else {
                return lastResult = gateController.checkGate(x, y, (byte) 2);
            }
        } else if ((x == 1)
                && floorMap[y][x - 1] == 2) {
            return lastResult = gateController.checkGate(x, y, (byte) 2);
        } else {
            return lastResult = false;
        }
    }

    // Check if can go right
    public boolean canGoRight(int x, int y) {
        // So long as there is no wall:
        if (x < 6 && (wallMap[y][x + 1] & 2) == 0) {
            if ((gateMap[y][x + 1] & 1) == 0) {
                return lastResult = true;
            } else {
                return lastResult = gateController.checkGate(x, y, (byte) 1);
            }
        } else if ((x == 6)
                && floorMap[y][x + 1] == 1) {
            return lastResult = gateController.checkGate(x, y, (byte) 1);
        } else {
            return lastResult = false;
        }
    }

    // Check if can go up
    public boolean canGoUp(int x, int y) {
        // So long as there is no wall:
        if ((wallMap[y][x] & 8) == 0
                && y > 1) {
            if ((gateMap[y][x] & 4) == 0) {
                return lastResult = true;
            } else {
                return lastResult = gateController.checkGate(x, y, (byte) 3);
            }
        } else if ((y == 1)
                && floorMap[y - 1][x] == 8) {
            return lastResult = gateController.checkGate(x, y, (byte) 3);
        } else {
            return lastResult = false;
        }
    }

    // Check if can go down
    public boolean canGoDown(int x, int y) {
        // So long as there is no wall:
        if (y < 6 && (wallMap[y + 1][x] & 8) == 0) {
            if ((gateMap[y + 1][x] & 4) == 0) {
                return lastResult = true;
            } else {
                return lastResult = gateController.checkGate(x, y, (byte) 4);
            }
        } else if ((y == 6)
                && floorMap[y + 1][x] == 4) {
            return lastResult = gateController.checkGate(x, y, (byte) 4);
        } else {
            return lastResult = false;
        }
    }

    public boolean pressSwitch(int targetX, int targetY) {
        // Floor bit 0x20 marks a switch. Stepping on it toggles the gates and the floor, and
        // returns true.
        if ((floorMap[targetY][targetX] & 0x20) != 0) {
            gateController.toggle();
            floorController.press();
            return true;
        }
        return false;
    }

    public boolean isTrap(int targetX, int targetY) {
        int floor = floorMap[targetY][targetX];
        // Floor bit 0x10 is a trap.
        if ((floor & 0x10) != 0) {
            return true;
        }
        return false;
    }

    // Edge tiles; tiles 1 and 2 also notify the listener.
    public boolean isExit(int x, int y) {
        // Exact floor values are compared, so a tile with extra bits set is not an exit. Tiles 1
        // and 2 also send event 3 to the listener before returning.
        switch (floorMap[y][x]) {
            case 1:
                listener.onEvent((byte) 3);
                return true;
            case 2:
                listener.onEvent((byte) 3);
                return true;
            case 4:
                return true;
            case 8:
                return true;
            default:
                return false;
        }
    }

    public void save() {
        gateController.save();
    }

    /**
     * Returns A's bytes followed by B's bytes. Passing null for either argument throws.
     */
    public static byte[] concat(byte[] A, byte[] B) {
        int aLen = A.length;
        int bLen = B.length;
        byte[] C = new byte[aLen + bLen];
        for (int i = 0; i < A.length; i++) {
            C[i] = A[i];
        }
        for (int i = 0; i < B.length; i++) {
            C[aLen + i] = B[i];
        }
        return C;
    }
}
