package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Dims the whole screen behind a dialog with half-transparent black.
 */
public class OverlayPanel extends Panel {
	private int[] shade;

	public void init() {
		super.init();
		shade = new int[width];
		for (int i = 0; i < shade.length; i++) {
			shade[i] = 0x80000000;
		}
		active = true;
	}

	public void draw(Graphics g, Image image) {
		if (shade == null || shade.length != ScreenSize.width) {
			init();
		}
		for (int row = 0; row < ScreenSize.height; row++) {
			g.drawRGB(shade, 0, shade.length, 0, row, shade.length, 1, true);
		}
	}
}
