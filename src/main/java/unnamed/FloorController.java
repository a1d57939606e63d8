/*
 * Scans the floor map once to make a TrapEffect for every cell with bit 0x10. Each update then
 * counts down the switch highlight and steps every trap. draw paints switches and exits straight
 * from the map, then paints the traps over them. The map array is kept by reference, so later
 * changes to its cells show in the next draw, but the set of traps is fixed at construction.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * What lies on the floor: the traps (0x10) with their effects, the switch (0x20) and the exit on
 * the edge (1 right, 2 left, 4 bottom, 8 top).
 */
public class FloorController {
	private byte[][] floorMap;
	private TrapEffect[] traps;
	private int pressed;

	public FloorController(byte[][] floorMap) {
		this.floorMap = floorMap;
		// Two passes: the first counts trap cells so the array is sized exactly, and the second
		// fills it in row-major order.
		int count = 0;
		for (int row = 0; row < floorMap.length; row++) {
			for (int col = 0; col < floorMap[row].length; col++) {
				if ((floorMap[row][col] & 0x10) != 0) {
					count++;
				}
			}
		}
		traps = new TrapEffect[count];
		count = 0;
		for (int row = 0; row < floorMap.length; row++) {
			for (int col = 0; col < floorMap[row].length; col++) {
				if ((floorMap[row][col] & 0x10) != 0) {
					// TrapEffect takes the column first, then the row.
					traps[count++] = new TrapEffect(col, row);
				}
			}
		}
	}

	public void press() {
		// The switch shows white for 8 updates after a press, then goes back to its usual colour.
		pressed = 8;
	}

	public void update() {
		if (pressed > 0) {
			pressed--;
		}
		for (int i = 0; i < traps.length; i++) {
			traps[i].update();
		}
	}

	public void draw(Graphics g) {
		int t = Entity.tileWidth;
		for (int row = 0; row < floorMap.length; row++) {
			for (int col = 0; col < floorMap[row].length; col++) {
				int px = col * t + Level.originX;
				int py = row * Entity.tileHeight + Level.originY;
				int v = floorMap[row][col];
				if ((v & 0x20) != 0) {
					g.setColor(pressed > 0 ? 0xFFFFFF : 0xE0C000);
					g.fillArc(px + 6, py + 6, t - 12, t - 12, 0, 360);
				} else if (v == 1 || v == 2 || v == 4 || v == 8) {
					g.setColor(0x40C040);
					g.fillRect(px + 3, py + 3, t - 6, Entity.tileHeight - 6);
				}
			}
		}
		for (int i = 0; i < traps.length; i++) {
			traps[i].paintAt(g, 0, 0);
		}
	}
}
