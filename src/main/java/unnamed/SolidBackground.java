/*
 * recalculate restarts the slide, update speeds it up and releases once it is past the bottom, and
 * draw paints the shifted image.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The last screen slides down and out, faster each update.
 */
public class SolidBackground extends Background {
	private int offset;
	private int speed;

	protected void recalculate() {
		offset = 0;
		speed = 2;
	}

	public void update() {
		// offset after n updates is n(n+1): 2, 6, 12, 20 and so on; for height 320 it passes on
		// the 18th update, at 342.
		offset += speed;
		speed += 2;
		if (offset >= height) {
			release();
		}
	}

	public void draw(Graphics g, Image image) {
		DrawUtil.drawImageAnchored(g, image, 0, 0, width, height - offset, x, y + offset, Graphics.TOP | Graphics.LEFT);
	}
}
