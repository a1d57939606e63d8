/*
 * Keeps the monster list for one battle and drives it each frame. The list is built either from a
 * level's tile grid or from packed (x, y, type) triplets. update() checks for contact with the
 * explorer at one point of its move counter, updates every monster, counts the ones that have
 * finished, and drops the ones in action 7. It sets finished when all monsters have finished or
 * none remain. save() writes the triplets back to the record cache under key 104, in the same
 * layout the byte constructor reads.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class EnemyManager {
    private ObjectList enemies;
    private int finishedCount; // Monsters counted as finished during the current update.
    public boolean finished = false; // The battle is over when finished true.
    public boolean loaded = false;
    private PlayEventListener listener; // To be propagated to all enemies here.
    private ExplorerUnit explorer;

    public EnemyManager(byte[][] map, ExplorerUnit explorer) {
        this.explorer = explorer;
        enemies = new ObjectList();
        loadMap(map);
    }

    /**
     * A trailing partial triplet is dropped by the integer division, so a length of 7 yields 2
     * monsters. Type bytes 0 and 1 build a Monster, and every other value builds a TwinSprite.
     */
    public EnemyManager(byte[] monsters, ExplorerUnit explorer) {
        this.explorer = explorer;
        enemies = new ObjectList();
        int count = monsters.length / 3;
        for (int i = 0; i < count; i++) {
            Monster m;
            int j = i * 3;
            byte x = monsters[j];
            byte y = monsters[j + 1];
            byte type = monsters[j + 2];
            switch (type) {
                case 0:
                case 1:
                    m = new Monster(x, y, type, this);
                    break;
                default:
                    m = new TwinSprite(x, y, type, this);
                    break;
            }
            enemies.add(m);
        }
        loaded = true;
    }


    /**
     * Each list element is cast to Monster, so the list must hold only Monster instances or
     * subclasses such as TwinSprite.
     */
    public void setListener(PlayEventListener listener) {
        this.listener = listener;
        for (int i = 0; i < enemies.size(); i++) {
            ((Monster) enemies.get(i)).setOwner(listener);
        }
    }

    public void update() {
        // Make sure we have a listener to talk to.
        if (listener == null) {
            Log.warn("listener k duoc truyen vao enenmy");
        }
        // The contact check runs only on the single update where the explorer's counter equals its
        // maximum minus 6. The break means at most one monster on the explorer's tile is attacked
        // per check.
        if (explorer.getCounter() == explorer.getMaxCounter() - 6) {
            for (int i = 0; i < enemies.size(); i++) {
                Monster other = (Monster) enemies.get(i);
                // LƯU Ý: ở đây đang chưa dò hướng va chạm--> chỉ cần check xem có cùng vị trí ô --> diêt chưa
                if (sameCell(explorer, other)) {
                    explorer.moved = true;
                    other.attack();
                    break;
                }
            }
        }

        // finishedCount restarts every update, so it counts only monsters finished in this pass,
        // meaning no steps left and action 5. finished is never set back to false here; only
        // clear() and reset() lower it.
        finishedCount = 0;
        for (int i = 0; i < enemies.size(); i++) {
            Monster other = (Monster) enemies.get(i);
            other.update();
            if (other.stepsLeft <= 0 && other.currentAction == 5) {
                finishedCount++; // One more finished monster.
            }
            if (finishedCount == getEnemies().size()) { // All monsters are finished.
                finished = true;
            }
        }

        // Removal runs after the update pass. The i-- makes the same index be checked again after
        // a removal, so two action-7 monsters next to each other are both dropped. Emptying the
        // list also ends the battle.
        for (int i = 0; i < enemies.size(); i++) {
            if (((Monster) enemies.get(i)).currentAction == 7) {
                enemies.remove(i--);
                if (!hasEnemies()) {
                    finished = true;
                }
            }
        }
    }

    // The monster with the lower type stays, on a tie the first one; the other is marked for removal.
    void resolveCollision(Monster other, Monster selected) {
        // Of the two, the lower type gets action 6 and the other gets action 7, which
        // update() then removes. On a tie, other gets action 6. Counts outside 0..3 change
        // nothing, either in other or in selected when other is non-zero.
        try {
            switch (other.type) {
                case 0:
                    applyCollision(other, selected);
                    break;
                case 1:
                    switch (selected.type) {
                        case 0:
                            applyCollision(selected, other);
                            break;
                        case 1:
                        case 2:
                        case 3:
                            applyCollision(other, selected);
                            break;
                    }
                    break;
                case 2:
                    switch (selected.type) {
                        case 0:
                        case 1:
                            applyCollision(selected, other);
                            break;
                        case 2:
                        case 3:
                            applyCollision(other, selected);
                            break;
                    }
                    break;
                case 3:
                    switch (selected.type) {
                        case 0:
                        case 1:
                        case 2:
                            applyCollision(selected, other);
                            break;
                        case 3:
                            applyCollision(other, selected);
                            break;
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first argument gets action 6 and the second gets action 7, which update() later removes.
     * Only a true hidden flag is copied across: a hidden second monster hides the first, but a
     * visible one leaves the first unchanged.
     */
    private void applyCollision(Monster loser, Monster winner) {
        if (winner.isHidden()) {
            loser.setHidden(true);
        }
        loser.setAction((byte) 6);
        winner.setAction((byte) 7);
    }

    public boolean hasEnemies() {
        if (enemies.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public void setExplorer(ExplorerUnit g) {
        explorer = g;
    }

    public void draw(Graphics g) {
        for (int i = 0; i < enemies.size(); i++) {
            ((Monster) enemies.get(i)).draw(g);
        }
    }

    /**
     * Only monsters whose belowPlayer flag is set are drawn.
     */
    public void drawVisible(Graphics g) {
        for (int i = 0; i < enemies.size(); i++) {
            Monster other = (Monster) enemies.get(i);
            if (other.belowPlayer) {
                other.draw(g);
            }
        }
    }

    /**
     * clear() resets the list and the finish state but leaves loaded as it was.
     */
    public void clear() {
        enemies.clear();
        finished = false;
        finishedCount = 0;
    }

    /**
     * Each monster picks a new direction, and finished is lowered so the battle can end again.
     */
    public void reset() {
        for (int i = 0; i < enemies.size(); i++) {
            ((Monster) enemies.get(i)).chooseDirection();
        }
        finished = false;
    }

    /**
     * Each monster adds the first three bytes of getPosition() in list order. For two monsters
     * this produces a 6-byte record.
     */
    public void save() {
        int count = enemies.size();
        byte[] enemy_bytes = new byte[count * 3];
        for (int i = 0; i < count; i++) {
            // Get data and save it in new byte array
            byte[] data = ((Monster) enemies.get(i)).getPosition();
            for (int j = 0; j < 3; j++) {
                enemy_bytes[i * 3 + j] = data[j];
            }
        }
        RecordStoreCache.write(Config.cache, 104, enemy_bytes);
    }

    /**
     * Type 2 and 3 monsters are added before type 0 and 1, so they come first in the list and in
     * saved order. When this is called from the map constructor, listener is still null, so
     * setListener must follow to give the monsters an owner.
     */
    public void loadMap(byte[][] map) {
        spawnTypeTwo(map);
        spawnTypeOne(map);
        loaded = true;
        for (int i = 0; i < enemies.size(); i++) {
            ((Monster) enemies.get(i)).setOwner(listener);
        }
    }

    /**
     * Scans rows, then columns. Tile 12 spawns type 0 and tile 13 spawns type 1 at column x, row
     * y. The map must be at least Level.rows by Level.columns.
     */
    private void spawnTypeOne(byte[][] map) {
        // 0 <= type <= 1
        for (int y = 0; y < Level.rows; y++) {
            for (int x = 0; x < Level.columns; x++) {
                switch (map[y][x]) {
                    case 12:
                        enemies.add(new Monster(x, y, 0, this));
                        break;
                    case 13:
                        enemies.add(new Monster(x, y, 1, this));
                        break;
                }
            }
        }
    }



    /**
     * Tiles 14 and 15 spawn TwinSprite monsters of types 2 and 3.
     */
    private void spawnTypeTwo(byte[][] map) {
        // 2 <= type <= 3
        for (int y = 0; y < Level.rows; y++) {
            for (int x = 0; x < Level.columns; x++) {
                switch (map[y][x]) {
                    case 14:
                        enemies.add(new TwinSprite(x, y, 2, this));
                        break;
                    case 15:
                        enemies.add(new TwinSprite(x, y, 3, this));
                        break;
                }
            }
        }
    }

    /**
     * Compares tile coordinates only. Facing and movement direction play no part.
     */
    public boolean sameCell(Fighter first, Fighter second) {
        if (first.getTileX() == second.getTileX()
                && first.getTileY() == second.getTileY()) {
            return true;
        }
        return false;
    }

    public ExplorerUnit getExplorer() {
        return explorer;
    }

    public ObjectList getEnemies() {
        return enemies;
    }


}
