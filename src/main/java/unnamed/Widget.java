/*
 * layout copies the rectangle's position and size, and leaves padding as it was.
 */
package unnamed;

/**
 * A part of a screen laid out into a rectangle.
 */
public abstract class Widget {
	protected int x;
	protected int y;
	protected int width;
	protected int height;
	protected int padding;

	public void layout(Rect rect) {
		x = rect.x;
		y = rect.y;
		width = rect.width;
		height = rect.height;
	}
}
