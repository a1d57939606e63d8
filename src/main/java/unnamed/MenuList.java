/*
 * Keeps the option texts and the selected index. handleKey moves the selection within bounds or
 * passes the chosen text and index to the TextCallback. handlePointer turns a tap's row into a
 * selection and a confirmation. Drawing marks the selected row with a prefix.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A vertical list of options with one selected; keys and the pointer change the selection and
 * confirm it to the owner.
 */
public class MenuList extends Scene {
	protected String[] items;
	protected int current;
	protected int itemHeight = 30;
	protected int listTop;
	protected boolean locked = true;
	protected TextCallback owner;
	/**
	 * Steps of the selection animation, played from the last one down to 0.
	 */
	protected int[] frames = { 0, 1, 2, 3 };
	protected int frameIndex;

	public MenuList(String[] options, int selectedIndex) {
		items = options;
		current = selectedIndex;
		// Rows are centred 30 px apart from y 120 on large screens and 90 on small ones.
		listTop = (ScreenSize.isLarge ? 120 : 90) - 15;
		x = 0;
		y = listTop;
		width = ScreenSize.width;
		height = items.length * itemHeight;
	}

	public void setActive(boolean active) {
		locked = !active;
	}

	public void setListener(TextCallback owner) {
		this.owner = owner;
	}

	public int getSelected() {
		return current;
	}

	public void update() {
		if (frameIndex > 0) {
			frameIndex--;
		}
	}

	public void handleKey(int key) {
		// Up and down stop at the ends instead of wrapping around, and confirming with no owner
		// does nothing.
		if (key == 99 && current > 0) {
			current--;
		} else if (key == 98 && current < items.length - 1) {
			current++;
		} else if (key == 95 && owner != null) {
			owner.onItemSelected(items[current], current);
		}
	}

	public void handlePointer(int px, int py) {
		// Rows start at listTop and are 30 pixels each; e.g. on a large screen listTop is 105, so
		// a tap at y 140 gives row 1.
		int row = (py - listTop) / itemHeight;
		if (row >= 0 && row < items.length) {
			current = row;
			handleKey(95);
		}
	}

	public void draw(Graphics g) {
		for (int i = 0; i < items.length; i++) {
			// x is the screen centre, with anchor 1 as drawLines uses for centred text.
			Fonts.regular.drawText(g, (i == current ? "> " : "") + items[i], ScreenSize.width >> 1,
					listTop + i * itemHeight, 1);
		}
	}
}
