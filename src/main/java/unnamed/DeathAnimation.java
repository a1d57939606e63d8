/*
 * reset cuts the image into pieces strips of equal width, the last one taking the leftover pixels.
 * Each strip becomes an AnimatedSprite given 1 + i % 3. update and draw work on the strips until
 * advance drops them, and both do nothing while there are none.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The lose image broken into vertical strips that fall away, each faster than the last. finished
 * is set once the strips are cut and ready to fall.
 */
public class DeathAnimation {
	private Image image;
	private int pieces;
	private AnimatedSprite[] strips;
	public boolean finished;

	public DeathAnimation(Image image, int pieces) {
		this.image = image;
		this.pieces = pieces;
	}

	public void setImage(Image image) {
		this.image = image;
	}

	public void reset() {
		strips = new AnimatedSprite[pieces];
		int w = image.getWidth() / pieces;
		for (int i = 0; i < pieces; i++) {
			// Width 100 in 3 pieces gives strips of 33, 33 and 34.
			int sw = i == pieces - 1 ? image.getWidth() - i * w : w;
			strips[i] = new AnimatedSprite(image, 1 + i % 3, new int[] { i * w, 0, sw, image.getHeight() });
		}
		// finished stays true from reset until advance.
		finished = true;
	}

	public void update() {
		if (strips != null) {
			for (int i = 0; i < strips.length; i++) {
				strips[i].update();
			}
		}
	}

	/**
	 * Ends the fall; the strips are dropped.
	 */
	public void advance() {
		strips = null;
		finished = false;
	}

	public void draw(Graphics g) {
		if (strips != null) {
			for (int i = 0; i < strips.length; i++) {
				strips[i].draw(g);
			}
		}
	}
}
