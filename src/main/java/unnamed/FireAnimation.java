/*
 * Builds two TileAnimations from one sheet cut into three frames, standing at x+30 and x+170 with
 * their bottom centre at y+60. Each cycles through the three frames, the second one frame ahead of
 * the first: 0, 1, 2 and 1, 2, 0.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Two torches burning on the menu background, whose top-left corner is given.
 */
public class FireAnimation {
	private TileAnimation[] fires = new TileAnimation[2];

	public FireAnimation(int x, int y) {
		Image img = ImageLoader.loadImageAuto("/images/play/firetrap");
		int[] fx = { 30, 170 };
		for (int i = 0; i < fires.length; i++) {
			// The sheet width is split into three equal frames.
			fires[i] = new TileAnimation(img, x + fx[i], y + 60, img.getWidth() / 3, img.getHeight());
			fires[i].anchor = Graphics.BOTTOM | Graphics.HCENTER;
			fires[i].setFrameDelay(2);
			fires[i].setFrames(new byte[] { (byte) i, (byte) ((i + 1) % 3), (byte) ((i + 2) % 3) });
		}
	}

	public void update() {
		for (int i = 0; i < fires.length; i++) {
			fires[i].update();
		}
	}

	public void paint(Graphics g) {
		for (int i = 0; i < fires.length; i++) {
			fires[i].draw(g);
		}
	}
}
