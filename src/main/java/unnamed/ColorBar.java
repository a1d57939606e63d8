/*
 * Holds a base color and a lighter shadow color derived from it, and paints a 17-pixel gradient
 * strip between the two along the bottom of the screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ColorBar extends Drawable {
	private int color;
	private int shadowColor;

	public ColorBar() {
		this(ScreenSize.defaultColor);
	}

	public ColorBar(int color) {
		setColor(color);
	}

	public void setColor(int newcolor) {
		this.color = newcolor & 0xffffff;
		int r1 = (color >> 16) & 255;
		int g1 = (color >> 8) & 255;
		int b1 = color & 255;

		// Each channel moves a sixth of the way toward 255; 0x0000FF gives r=g=42 and b=255, so
		// the shadow is 0x2A2AFF.
		r1 += (255 - r1) / 6;
		g1 += (255 - g1) / 6;
		b1 += (255 - b1) / 6;

		this.shadowColor = (r1 << 16) | (g1 << 8) | b1;
	}

	public void paintAt(Graphics g, int paintx, int painty) {
		DialogManager.drawGradient(g, color, shadowColor, 0,
				ScreenSize.height - 17, ScreenSize.width, 17);
	}

	public void update() {
	}
}
