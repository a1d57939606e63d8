/*
 * Stores a board tile position, not pixels. paint turns it into a rectangle inset 4 pixels on each
 * side within the tile, offset by Level's origin, so a tile 24 wide draws 16 wide.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A wall marker on a board tile, shown while enabled.
 */
public class Cell {
	private int x;
	private int y;
	private boolean enabled = true;

	public Cell(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public Cell copy() {
		Cell c = new Cell(x, y);
		c.enabled = enabled;
		return c;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void paint(Graphics g) {
		if (enabled) {
			g.setColor(0x804020);
			g.fillRect(x * Entity.tileWidth + Level.originX + 4, y * Entity.tileHeight + Level.originY + 4,
					Entity.tileWidth - 8, Entity.tileHeight - 8);
		}
	}
}
