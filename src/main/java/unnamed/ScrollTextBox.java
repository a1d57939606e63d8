/*
 * Shows a title and word-wrapped text in a framed box whose vertical text offset the user can
 * scroll. Layout mode 0 fills the screen above a 17-pixel strip. Other modes size the box to the
 * text, centre it, and adopt that size as boxWidth and boxHeight. paint draws the frame, then the
 * clipped lines shifted by scrollOffset. Input resets idleTimer, and tick counts it down to 0.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ScrollTextBox extends BaseScreen {
	private String[] lines;

	private int top;

	private int bottom;

	private String title;

	/**
	 * Zero or negative; the lines move up as it falls toward lowestOffset().
	 */
	private int scrollOffset = 0;

	private int scrollStep = 2;

	private boolean paused = false;

	private int idleTimer = 20;

	private int layoutMode = 0;

	protected int margin = 6;

	protected int left = ScreenSize.frameColor;

	public ScrollTextBox(String title, String text, int layoutMode) {
		this.title = title;
		// Wrapping runs before the layout, so it uses the inherited boxWidth, not the box size
		// chosen below.
		setText(text);
		this.layoutMode = layoutMode;
		if (this.layoutMode == 0) {
			top = 0;
			bottom = ScreenSize.height - 17;
		} else {
			// Example: 4 lines at font height 15 in a box height of 200 give h = 90, top = (183 -
			// 90) / 2 = 46 and bottom = (183 + 90) / 2 + 15 = 151, so height is 105.
			int h = (lines.length + 2) * Fonts.textFont.getHeight();
			top = (boxHeight - 17 - h) / 2;
			bottom = (boxHeight - 17 + h) / 2 + Fonts.textFont.getHeight();
			if (top < 0) {
				top = 0;
			}
			if (bottom > ScreenSize.height - 17) {
				bottom = ScreenSize.height - 17;
			}
		}
		x = 0;
		y = top;
		width = ScreenSize.width;
		height = bottom - top;
		if (this.layoutMode != 0) {
			boxWidth = width;
			boxHeight = height;
		}
		
	}

	protected void paintFrame(Graphics g) {
		DialogManager.drawFrame(g, ScreenSize.frameColor,
			ScreenSize.frameBorderColor, x, y,
			width, height);
	}

	protected void paintText(Graphics g) {
		margin = 6;
		// A title takes two text-line heights at the top, and without one a single line height is
		// reserved. Drawing is clipped to the area below and shifted by scrollOffset.
		if (title != null && title.length() > 0) {
			Fonts.titleFont.drawText(g, title, boxWidth / 2, top
					+ Fonts.titleFont.getHeight() - 5, 1);
			Fonts.setFont(Fonts.textFont);
			g.setClip(margin, top + (Fonts.textFont.getHeight() << 1) - 5, width
					- (margin << 1), height - 2 * Fonts.textFont.getHeight());
			Fonts.drawLines(g, Fonts.textFont, lines, margin, top
					+ (Fonts.textFont.getHeight() << 1) - 5
					+ scrollOffset, width - (margin << 1), height - 2
					* Fonts.textFont.getHeight() + 5 - scrollOffset, 1);
		} else {
			g.setClip(margin, top + Fonts.textFont.getHeight() - 5, width
					- (margin << 1), height - Fonts.textFont.getHeight());
			Fonts.drawLines(g, Fonts.textFont, lines, margin, top + Fonts.textFont.getHeight() - 5
					+ scrollOffset, width - (margin << 1), height
					- Fonts.textFont.getHeight() + 5 - scrollOffset, 1);
		}
		// The clip goes back to the full screen so that later painting is not cut off.
		g.setClip(0, 0, ScreenSize.width, ScreenSize.height);
	}

	public void tick() {
		if (idleTimer > 0) {
			idleTimer--;
		}
	}

	public void setText(String text) {
		lines = Fonts.wrapText(text, boxWidth
				- (margin << 1));
	}

	/**
	 * Input resets the idle countdown that tick() runs down from 20. Key 99 also scrolls back
	 * toward offset 0, and key 98 on toward the last line.
	 */
	public void onKey(int key) {
		if (key == 99) {
			idleTimer = 20;
			if (scrollOffset < 0) {
				scrollOffset += scrollStep;
			}
		} else if (key == 98) {
			idleTimer = 20;
			if (scrollOffset > lowestOffset()) {
				scrollOffset -= scrollStep;
			}
		}
		super.onKey(key);
	}

	public void onPointer(int x, int y) {
		idleTimer = 20;
		super.onPointer(x, y);
	}

	public void scroll(int dirY) {
		idleTimer = 20;
		// The offset is clamped between lowestOffset() and 0.
		if (dirY > 0 && scrollOffset < 0) {
			scrollOffset += scrollStep * dirY;
			if (scrollOffset > 0)
				scrollOffset = 0;
		} else if (dirY < 0 && scrollOffset > lowestOffset()) {
			// Example with scrollStep 2: offset -10, dirY -3 and lowest -12 give max(-16, -12) =
			// -12.
			scrollOffset = Math.max(scrollOffset + scrollStep * dirY, lowestOffset());
		}
	}

	/**
	 * The offset at which the last line ends at the bottom of the text area, or 0 when all fit.
	 */
	private int lowestOffset() {
		int fh = Fonts.textFont.getHeight();
		int area = height - (title != null && title.length() > 0 ? 2 * fh : fh);
		// Example: height 105, font height 15 and a title leave an area of 75; 7 lines need 105,
		// so the result is -30.
		return Math.min(0, area - lines.length * fh);
	}

	
	public void release() {
		title = null;
		lines = null;
		super.release();
	}

	public void paint(Graphics g) {
		paintFrame(g);
		paintText(g);
	}

}
