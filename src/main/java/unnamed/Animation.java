/*
 * The same fires as FireAnimation; draw forwards to FireAnimation's paint, giving the fires a draw
 * method.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Stage 3's background: two fires burning by the tower, from the background's top-left corner.
 */
public class Animation extends FireAnimation {

	public Animation(int x, int y) {
		super(x, y);
	}

	public void draw(Graphics g) {
		paint(g);
	}
}
