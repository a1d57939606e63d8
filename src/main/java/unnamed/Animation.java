package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Stage 3's background: two fires burning by the tower's gate, from the background's top-left
 * corner.
 */
public class Animation {
	private TileAnimation[] fires = new TileAnimation[2];

	public Animation(int x, int y) {
		Image img = ImageLoader.loadImageAuto("/images/play/firetrap");
		for (int i = 0; i < fires.length; i++) {
			fires[i] = new TileAnimation(img, x + 40 + i * 160, y + 40, img.getWidth() / 3, img.getHeight());
			fires[i].anchor = Graphics.BOTTOM | Graphics.HCENTER;
			fires[i].setFrameDelay(3);
		}
	}

	public void update() {
		for (int i = 0; i < fires.length; i++) {
			fires[i].update();
		}
	}

	public void draw(Graphics g) {
		for (int i = 0; i < fires.length; i++) {
			fires[i].draw(g);
		}
	}
}
