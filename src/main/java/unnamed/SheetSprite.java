/*
 * Draws one frame of a sprite sheet laid out in a single row: setSheet splits the sheet into equal
 * columns, and paintAt picks a column through the inherited frames table and draws that region
 * offset by dx and dy.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SheetSprite extends BaseSprite {

	/**
	 * 0 is Sprite.TRANS_NONE, so regions draw unrotated unless a subclass changes it.
	 */
	protected int transform = 0;

	protected Image sheet;

	protected int columns;

	public SheetSprite() {

	}

	public SheetSprite(int x, int y, Image sheet, int columns) {
		this(x, y);
		setSheet(sheet, columns);
	}

	public SheetSprite(int x, int y) {
		setPosition(x, y);
	}

	/**
	 * frame -1 hides the sprite until a frame is chosen. A null sheet keeps the old sheet and
	 * size. columns must be non-zero when a sheet is given.
	 */
	public void setSheet(Image sheet, int columns) {
		this.columns = columns;
		this.frame = -1;
		if (sheet != null) {
			// Integer division: a 96-pixel sheet with 4 columns gives frames 24 wide, and any
			// leftover pixels are never drawn.
			width = sheet.getWidth() / this.columns;
			height = sheet.getHeight();
			this.sheet = sheet;
		}
	}

	public void paintAt(Graphics g, int dx, int dy) {
		if (!visible) {
			return;
		}
		if (sheet != null) {
			if (frame >= 0) {
				// Frames lie side by side in one row. A negative index in the frame table draws
				// nothing for that step.
				int index = frames[animation][frame];
				if (index >= 0) {
					g.drawRegion(sheet, index * width, 0, width, height,
							transform, posX + dx, posY + dy, drawAnchor);
				}
			}
		}
	}

	public void animate() {

	}

}
