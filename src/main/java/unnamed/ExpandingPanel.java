/*
 * Shrinks a panel from its start size toward an 18 by 18 square, first in width and then in
 * height, and sets done when it arrives. render draws the current frame through DialogManager.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ExpandingPanel extends Panel {
	private boolean resizing;

	public void start(int left, int top, int targetLeft, int targetTop, int w,
			int h) {
		// Sizes under 18 are raised to 18.
		if (h < 18) {
			h = 18;
		}
		if (w < 18) {
			w = 18;
		}
		centerX = left + w / 2;
		centerY = top + h / 2;
		targetX = targetLeft + w / 2;
		targetY = targetTop;
		targetWidth = 18;
		targetHeight = 18;
		width = w;
		height = h;
		targetX = centerX;
		targetY = centerY;
		resizing = true;
		done = false;
	}

	public void update() {
		if (done) {
			return;
		}
		// Each call halves the gap and snaps once the gap is under 5. A width of 100 goes 59, 39,
		// 29, 24, 21 and then 18, and only after that does height start.
		if (resizing) {
			boolean xDone = true;
			if (width != targetWidth) {
				int diff = width - targetWidth;
				if (Math.abs(diff) < 5) {
					width += -diff;
				} else {
					width += -diff / 2;
					xDone = false;
				}
			}

			if (xDone) {
				int diff = height - targetHeight;
				if (Math.abs(diff) < 5) {
					height += -diff;
					done = true;
					return;
				}
				height += -diff / 2;
			}
		} else {
			int diffY = centerY - targetY;
			if (Math.abs(diffY) < 2) {
				centerY += -diffY;
				done = true;
				return;
			}
			centerY += -diffY / 2;
		}
	}

	public void render(Graphics g) {
		DialogManager.drawPanel(g, ScreenSize.panelFrame, ScreenSize.panelBackground, getX(), getY(), getWidth(), getHeight());
	}
}
