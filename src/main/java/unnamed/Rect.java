/*
 * A mutable rectangle with an overlap test.
 */
package unnamed;

public class Rect {
	public int x;
	public int y;
	public int width;
	public int height;

	public Rect(int x, int y, int width, int height) {
		set(x, y, width, height);
	}

	public void set(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public boolean intersects(Rect r) {
		// Edges are open: (0,0,10,10) and (10,0,5,5) share only the line x = 10 and do not
		// intersect.
		return x < r.x + r.width && r.x < x + width && y < r.y + r.height && r.y < y + height;
	}
}
