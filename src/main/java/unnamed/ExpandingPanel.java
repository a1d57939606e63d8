package unnamed;

import javax.microedition.lcdui.Graphics;

public class ExpandingPanel extends Panel {
	private boolean expanding;

	/**
	 * Sizes below 18 are raised to 18. The panel starts at that size, and update moves width and
	 * then height toward 18.
	 */
	public void start(int bg_w, int bg_h, int center_w, int center_h, int target_w,
			int target_h) {
		if (target_h < 18) {
			target_h = 18;
		}
		if (target_w < 18) {
			target_w = 18;
		}
		centerX = bg_w + target_w / 2;
		centerY = bg_h + target_h / 2;
		targetX = center_w + target_w / 2;
		targetY = center_h;
		targetWidth = 18;
		targetHeight = 18;
		width = target_w;
		height = target_h;
		targetX = centerX;
		targetY = centerY;
		expanding = true;
		done = false;
	}

	/**
	 * Each tick halves the gap, truncating, and snaps once the gap is under 5: width 100 goes 59,
	 * 39, 29, 24, 21, 18. Height moves only after width is done.
	 */
	public void update() {
		if (done) {
			return;
		}
		if (expanding) {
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
