/*
 * Base for screen parts placed by a centre point rather than a corner: getX and getY turn the
 * centre and the inherited width and height into a top-left corner. init clears the done flag and
 * release sets it after the base release.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A part of the screen that moves from its size and centre toward a target size and centre, and
 * is done when it gets there. As a screen-change effect it covers the whole screen at first.
 */
public abstract class Panel extends Background {
	protected int centerX;
	protected int centerY;
	protected int targetX;
	protected int targetY;
	protected int targetWidth;
	protected int targetHeight;
	protected boolean done;

	public void init() {
		super.init();
		done = false;
	}

	public void update() {
	}

	public void draw(Graphics g, Image image) {
	}

	public void release() {
		super.release();
		done = true;
	}

	public int getX() {
		// Integer halving: centre 120 and width 101 give x 70.
		return centerX - width / 2;
	}

	public int getY() {
		return centerY - height / 2;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
