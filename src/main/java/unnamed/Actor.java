/*
 * Wraps a TileAnimation of the explorer sheet in 24x24 frames centred on the given point. It
 * cycles sheet frames 1, 0, 2, 0 with a frame delay of 2.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The explorer walking in place at a point, as on the maps and in the stage-won scene.
 */
public class Actor {
	private TileAnimation sprite;

	public Actor(int x, int y) {
		sprite = new TileAnimation(ImageLoader.loadImageAuto("/images/play/explorer"), x, y, 24, 24);
		sprite.anchor = Graphics.VCENTER | Graphics.HCENTER;
		sprite.setFrameDelay(2);
		sprite.setFrames(new byte[] { 1, 0, 2, 0 });
	}

	public void update() {
		sprite.update();
	}

	public void draw(Graphics g) {
		sprite.draw(g);
	}
}
