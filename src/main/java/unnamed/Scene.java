/*
 * Base for positioned items: place turns an anchor point into the top-left corner, and isHit tests
 * the pointer against that box.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Something placed on a screen that can be drawn, updated, hit by the pointer and pressed, such
 * as a soft button or a menu.
 */
public abstract class Scene {
	protected int x;
	protected int y;
	protected int width;
	protected int height;

	/**
	 * Places the scene by an anchor point and Graphics anchor flags.
	 */
	public void place(int px, int py, int anchor) {
		x = px;
		y = py;
		// width and height must be set before place; RIGHT wins over HCENTER and BOTTOM over
		// VCENTER. Example: width 40, height 20, HCENTER|VCENTER at (120, 160) gives x 100, y 150.
		if ((anchor & Graphics.RIGHT) != 0) {
			x -= width;
		} else if ((anchor & Graphics.HCENTER) != 0) {
			x -= width / 2;
		}
		if ((anchor & Graphics.BOTTOM) != 0) {
			y -= height;
		} else if ((anchor & Graphics.VCENTER) != 0) {
			y -= height / 2;
		}
	}

	public abstract void draw(Graphics g);

	public void update() {
	}

	public int getValue() {
		return 0;
	}

	public boolean isHit(int px, int py) {
		// The right and bottom edges are outside the box.
		return px >= x && px < x + width && py >= y && py < y + height;
	}

	public void press() {
	}
}
