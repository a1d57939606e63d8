/*
 * Dims whatever lies beneath a dialog by drawing one prebuilt shaded row image at every y of the
 * screen. init builds the row for the current width, and draw rebuilds it first whenever
 * ScreenSize.width no longer matches the row's length, as after setSize or before init has run.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Dims the whole screen behind a dialog with half-transparent black.
 */
public class OverlayPanel extends Panel {
	private int[] shade;
	private Image row;

	public void init() {
		super.init();
		// One pixel per column; the row is one pixel high, so draw repeats it ScreenSize.height
		// times.
		shade = new int[width];
		for (int i = 0; i < shade.length; i++) {
			shade[i] = 0x80000000;
		}
		// MicroEmulator's drawRGB copies the pixels without blending them: the row is drawn as an
		// image instead.
		row = Image.createRGBImage(shade, shade.length, 1, true);
		active = true;
	}

	public void draw(Graphics g, Image image) {
		if (shade == null || shade.length != ScreenSize.width) {
			init();
		}
		for (int y = 0; y < ScreenSize.height; y++) {
			g.drawImage(row, 0, y, Graphics.TOP | Graphics.LEFT);
		}
	}
}
