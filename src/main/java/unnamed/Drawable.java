/*
 * Base for things drawn at a position. Subclasses supply update and paintAt, which takes an
 * offset, and draw is paintAt with no offset. setPosition and setBounds go through the single
 * setters, so a subclass that overrides setPosX or setPosY sees every move. visible and drawAnchor
 * are not read in this class.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Drawable {

	protected int posX;

	protected int posY;

	protected int width;

	protected int height;

	protected int drawAnchor;

	protected boolean visible = true;

	public abstract void update();

	public abstract void paintAt(Graphics g, int dx, int dy);

	public void draw(Graphics g) {
		paintAt(g, 0, 0);
	}

	public void setPosition(int x, int y) {
		setPosX(x);
		setPosY(y);
	}

	public void setBounds(int x, int y, int w, int h) {
		setPosition(x, y);
		setWidth(w);
		setHeight(h);
	}

	public int getPosX() {
		return posX;
	}

	public void setPosX(int x) {
		this.posX = x;
	}

	public int getPosY() {
		return posY;
	}

	public void setPosY(int y) {
		this.posY = y;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int w) {
		this.width = w;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int h) {
		this.height = h;
	}

	
	/**
	 * Turns an anchor point into the top-left corner using the Graphics flags. BOTTOM beats
	 * VCENTER and RIGHT beats HCENTER. It shifts the current position, so a second call shifts
	 * again. For example, width 20 and posX 100 with HCENTER gives 90; odd sizes halve toward
	 * zero.
	 */
	public void applyAnchor(int anchor) {
		// Compared with ==, so the whole flag must be present. For example, height 20 at posY 100
		// with BOTTOM gives 80.
		if ((anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
			posY -= height;
		} else if ((anchor & Graphics.VCENTER) == Graphics.VCENTER) {
			posY -= height / 2;
		}
		if ((anchor & Graphics.RIGHT) == Graphics.RIGHT) {
			posX -= width;
		} else if ((anchor & Graphics.HCENTER) == Graphics.HCENTER) {
			posX -= width / 2;
		}
	}
}
