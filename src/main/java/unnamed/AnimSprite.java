/*
 * Draws frames from a horizontal strip. A sheet frame number selects the slice at frame *
 * frameWidth, and the sequence maps play positions to sheet frames.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A sheet of equal frames side by side and the sequence of frames it plays.
 */
public class AnimSprite {
	protected Image image;
	public int frameWidth;
	public int frameHeight;
	protected int[] frames;

	public AnimSprite(Image image, int frameWidth, int frameHeight) {
		this.image = image;
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		// The default sequence is every whole frame in order: a 100-wide sheet with 24-wide frames
		// gives 0 to 3, leaving 4 pixels unused.
		frames = new int[image.getWidth() / frameWidth];
		for (int i = 0; i < frames.length; i++) {
			frames[i] = i;
		}
	}

	public void setFrames(int[] frames) {
		// The array is stored by reference, so later changes to it show here.
		this.frames = frames;
	}

	public int[] getFrames() {
		return frames;
	}

	/**
	 * Draws sheet frame frame at (x, y).
	 */
	public void drawFrame(int frame, int x, int y, int transform, int anchor, Graphics g) {
		g.drawRegion(image, frame * frameWidth, 0, frameWidth, frameHeight, transform, x, y, anchor);
	}

	/**
	 * Draws the frame at this place of the sequence.
	 */
	public void paintAt(int index, int x, int y, int transform, int anchor, Graphics g) {
		drawFrame(frames[index], x, y, transform, anchor, g);
	}
}
