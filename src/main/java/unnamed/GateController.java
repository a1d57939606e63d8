/*
 * Answers whether the explorer may cross a cell side by looking up gate bits in gateMap, and draws
 * the gates over a short swing when they change. A single open flag covers every gate, so one
 * toggle opens or shuts them all. Only that flag is saved and loaded, not the map.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The gates of a level: gate bit 1 on a cell's left side and 4 on its top side. All start closed
 * and a switch toggles them all; their states are saved in record 103.
 */
public class GateController {
	private byte[][] gateMap;
	private byte[][] floorMap;
	private boolean open;
	private int swing;

	public GateController(byte[][] gateMap, byte[][] floorMap) {
		this.gateMap = gateMap;
		this.floorMap = floorMap;
	}

	/**
	 * Whether the explorer may pass the gate on this side of (x, y): 1 right, 2 left, 3 up, 4
	 * down. A side with no gate is open.
	 */
	public boolean checkGate(int x, int y, byte direction) {
		// Right and down sides are the left and top sides of the next cell, so those moves test
		// the neighbour's bit; e.g. moving right from (2, 3) checks bit 1 of cell (3, 3). Left,
		// direction 2, keeps the defaults.
		int gx = x;
		int gy = y;
		int bit = 1;
		switch (direction) {
		case 1:
			gx = x + 1;
			break;
		case 3:
			bit = 4;
			break;
		case 4:
			gy = y + 1;
			bit = 4;
			break;
		}
		// Sides beyond the map have no gate entry and count as open.
		if (gy < 0 || gy >= gateMap.length || gx < 0 || gx >= gateMap[gy].length) {
			return true;
		}
		return (gateMap[gy][gx] & bit) == 0 || open;
	}

	public void toggle() {
		open = !open;
		// Six updates of swing animate the change in draw.
		swing = 6;
	}

	public void update() {
		if (swing > 0) {
			swing--;
		}
	}

	/**
	 * Saves the gate states in record 103.
	 */
	public void save() {
		RecordStoreCache.write(Config.cache, 103, new byte[] { (byte) (open ? 1 : 0) });
	}

	public void load() {
		byte[] data = RecordStoreCache.read(Config.cache, 103);
		open = data != null && data.length > 0 && data[0] != 0;
	}

	public void draw(Graphics g) {
		int t = Entity.tileWidth;
		for (int row = 0; row < gateMap.length; row++) {
			for (int col = 0; col < gateMap[row].length; col++) {
				int px = col * t + Level.originX;
				int py = row * Entity.tileHeight + Level.originY;
				// As swing counts down, open gates shrink from 10 to 4 pixels and closed gates
				// grow from t-6 to the full tile width t.
				int len = open ? 4 + swing : t - swing;
				g.setColor(open ? 0x806020 : 0xD0A030);
				if ((gateMap[row][col] & 1) != 0) {
					g.fillRect(px - 2, py, 4, len);
				}
				if ((gateMap[row][col] & 4) != 0) {
					g.fillRect(px, py - 2, len, 4);
				}
			}
		}
	}
}
