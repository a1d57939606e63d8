/*
 * Wipe that cuts the image into 10-pixel horizontal stripes: even stripes keep a right-hand slice
 * and odd ones a left-hand slice, both sliceWidth wide, and each update cuts 12 pixels until
 * nothing is left and release is called.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class StripedBackground extends Background {
	protected int stripeCount;
	protected int cachedWidth;
	protected int sliceWidth;
	protected int originX;
	protected int originY;

	/**
	 * recalculate must run first, since this copies cachedWidth; at width 240 the wipe takes 20
	 * updates.
	 */
	public void init() {
		super.init();
		sliceWidth = cachedWidth;
		originX = x;
		originY = y;
	}

	public void update() {
		sliceWidth -= 12;
		if (sliceWidth <= 0) {
			sliceWidth = 0;
			release();
		}
	}

	public void draw(Graphics g, Image image) {
		drawStripes(g, image);
	}

	public void recalculate() {
		// One stripe more than full tenths: height 95 gives 10 stripes, the last 5 pixels tall.
		this.stripeCount = (this.height / 10) + 1;
		this.cachedWidth = this.width;
	}

	public void drawStripes(Graphics g, Image background) {
        int y = 0;
        for (int i=0; i < stripeCount; ++i) {
            int sliceHeight = 10;
            if (y + 10 > this.height) {
            	sliceHeight = this.height - y;
            }          
            if (i % 2 == 0) {
            	DrawUtil.drawImageAnchored(g, background, 
                        this.width - this.sliceWidth, y,
                        this.sliceWidth, sliceHeight,
                        this.originX + this.width - this.sliceWidth, this.originY + y, 
                        Graphics.TOP | Graphics.LEFT);
            } else {
            	DrawUtil.drawImageAnchored(g, background, 
                        0, y, 
                        this.sliceWidth, sliceHeight,                
                        this.originX, this.originY + y, Graphics.TOP | Graphics.LEFT);
            }
            y += sliceHeight;
        }
    }
}
