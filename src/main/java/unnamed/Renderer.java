/*
 * Abstract font: subclasses supply metrics and drawing and read color, which starts at 0xFFFFFF
 * until setColor changes it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A font that measures and draws text. Anchor 0 is top-left, 1 centred and 2 right-aligned.
 */
public abstract class Renderer {
	protected int color = 0xFFFFFF;

	public void setColor(int color) {
		this.color = color;
	}

	public abstract int getHeight();

	public abstract int getStringWidth(String s);

	public abstract void drawText(Graphics g, String s, int x, int y, int anchor);

	public abstract int getCharWidth(char c);
}
