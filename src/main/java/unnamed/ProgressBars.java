package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ProgressBars extends Panel {
	protected int barCount;
	protected int[] barHeights;

	/**
	 * Each bar shrinks from 14 pixels to none, the top one first and the bottom one last.
	 */
	public void update() {
		for (int i = 0; i < barCount; i++) {
			barHeights[i] = Math.min(14, Math.max(0, 14 + (barCount - 1 - i) - frame));
		}
		frame += 2;
		if (barHeights[0] <= 0) {
			release();
		}
	}

	public void draw(Graphics g, Image image) {
		drawBars(g, image);
	}

	public void recalculate() {
		// One bar per 14 pixels plus one: a height of 30 gives 3 bars.
		this.barCount = (this.height / 14) + 1;
		this.barHeights = new int[this.barCount];
	}

	public void drawBars(Graphics g, Image background) {
		int destY = this.height;

		for (int i = 0; i < this.barCount; ++i) {

			// Bars stack upward from the bottom in 14-pixel steps, and the first height of zero or
			// less ends drawing.
			if (this.barHeights[i] > 0) {
				int sliceHeight = this.barHeights[i];
				int y = destY - sliceHeight;

				// Only the last bar is clipped at the top edge.
				if (i == this.barCount - 1) {
					if (y + sliceHeight <= 0) {
						continue;
					}

					if (y < 0) {
						sliceHeight = sliceHeight + y;
						y = 0;
					}
				}

				DrawUtil.drawImageAnchored(g, background, 0, y, this.width,
						sliceHeight, this.x, this.y + y, Graphics.TOP
								| Graphics.LEFT);
				destY -= 14;

			} else {
				break;
			}
		}
	}
}
