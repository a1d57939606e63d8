/*
 * Each update removes one more diagonal of tiles, and draw paints only the tiles whose tx + ty is
 * at least frame.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The last screen in 24-pixel tiles that go out by diagonals from the top-left corner.
 */
public class TiledBackground extends Background {
	private static final int TILE = 24;

	public void update() {
		frame++;
		// At 240×320 the limit is 10 + 13 + 1 = 24, so release comes at frame 25, after the last
		// diagonal (tx 9, ty 13, sum 22) has gone at frame 23.
		if (frame > width / TILE + height / TILE + 1) {
			release();
		}
	}

	public void draw(Graphics g, Image image) {
		for (int ty = 0; ty * TILE < height; ty++) {
			for (int tx = 0; tx * TILE < width; tx++) {
				if (tx + ty >= frame) {
					DrawUtil.drawImageAnchored(g, image, tx * TILE, ty * TILE, TILE, TILE, x + tx * TILE, y + ty * TILE,
							Graphics.TOP | Graphics.LEFT);
				}
			}
		}
	}
}
