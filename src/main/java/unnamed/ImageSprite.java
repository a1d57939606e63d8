/*
 * Wraps one image as a Drawable whose bounds take the image size, so it can serve, for example, as
 * a dialog background; update does nothing.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image drawn at a point by Graphics anchor flags.
 */
public class ImageSprite extends Drawable {
	private Image image;

	public ImageSprite(Image image, int x, int y, int anchor) {
		this.image = image;
		drawAnchor = anchor;
		setBounds(x, y, image.getWidth(), image.getHeight());
	}

	public void update() {
	}

	public void paintAt(Graphics g, int dx, int dy) {
		g.drawImage(image, posX + dx, posY + dy, drawAnchor);
	}
}
