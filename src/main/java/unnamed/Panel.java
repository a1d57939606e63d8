package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A part of the screen that moves from its size and centre toward a target size and centre, and
 * is done when it gets there. As a screen-change effect it covers the whole screen at first.
 */
public abstract class Panel extends Component {
	protected int centerX;
	protected int centerY;
	protected int targetX;
	protected int targetY;
	protected int targetWidth;
	protected int targetHeight;
	protected boolean done;
	protected int frame;

	public void init() {
		x = 0;
		y = 0;
		width = ScreenSize.width;
		height = ScreenSize.height;
		frame = 0;
		done = false;
		recalculate();
	}

	protected void recalculate() {
	}

	public void update() {
	}

	public void draw(Graphics g, Image image) {
	}

	public void release() {
		active = false;
		done = true;
		frame = 0;
	}

	public int getX() {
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
