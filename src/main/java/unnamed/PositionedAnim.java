/*
 * Looping animation drawn at a fixed offset from the level origin. update moves to the next frame
 * on every second call and wraps to 0 after the last, and draw paints that frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PositionedAnim extends AnimSprite {

	public int offsetX;
	public int offsetY;
	public int frameIndex;
	private int tick;

	public PositionedAnim(Image img, int offsetX, int offsetY, int width,
			int height) {
		super(img, width, height);
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	public void update() {
		tick++;
		if (tick > 1) {
			frameIndex++;
			if (frameIndex >= frames.length)
				frameIndex = 0;
			tick = 0;
		}

	}

	public void draw(Graphics g) {
		super.paintAt(frameIndex, offsetX + Level.originX, offsetY
				+ Level.originY, 0, 0, g);
	}
}
