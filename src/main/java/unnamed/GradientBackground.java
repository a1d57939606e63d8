/*
 * Splits the snapshot of the last screen into two halves that move apart by 8 pixels per update.
 * It releases itself once the gap reaches half the width; recalculate closes the gap again.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The last screen is cut in two halves that open to the left and the right.
 */
public class GradientBackground extends Background {
	private int gap;

	public void update() {
		gap += 8;
		if (gap >= width / 2) {
			release();
		}
	}

	protected void recalculate() {
		gap = 0;
	}

	public void draw(Graphics g, Image image) {
		int half = width / 2;
		DrawUtil.drawImageAnchored(g, image, gap, 0, half - gap, height, x, y, Graphics.TOP | Graphics.LEFT);
		DrawUtil.drawImageAnchored(g, image, half, 0, half - gap, height, x + half + gap, y, Graphics.TOP | Graphics.LEFT);
	}
}
