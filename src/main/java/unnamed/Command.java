/*
 * Sized to its label plus 2 pixels on each side, and one font line tall. press lights the button's
 * background and update counts the highlight down, so it stays lit for three updates.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A soft button: a label and the command id it sends.
 */
public class Command extends Scene {
	private String label;
	private int id;
	private int pressed;

	public Command(String label, int id) {
		this.label = label;
		this.id = id;
		width = Fonts.font.getStringWidth(label) + 4;
		height = Fonts.font.getHeight();
	}

	public void draw(Graphics g) {
		if (pressed > 0) {
			g.setColor(0xFFCC00);
			g.fillRect(x, y, width, height);
		}
		Fonts.font.drawText(g, label, x + 2, y, 0);
	}

	public void update() {
		if (pressed > 0) {
			pressed--;
		}
	}

	public int getValue() {
		return id;
	}

	public String getLabel() {
		return label;
	}

	public void press() {
		pressed = 3;
	}
}
