package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class SegmentedBar extends Panel {
	protected int segmentCount;
	protected int[] segmentWidths;

	/**
	 * Each segment narrows from 14 pixels to none, the right one first and the left one last.
	 */
	public void update() {
		for (int i = 0; i < segmentCount; i++) {
			segmentWidths[i] = Math.min(14, Math.max(0, 14 + (segmentCount - 1 - i) - frame));
		}
		frame += 2;
		if (segmentWidths[0] <= 0) {
			release();
		}
	}
	public void init() {
		// Segments are 14 px apart, e.g. a width of 50 gives 4 segments, and the last one is
		// clipped to 8 px.
		segmentCount = width/14 + 1;
		segmentWidths = new int[segmentCount];
	}

	public void draw(Graphics g, Image img) {
		int drawX = 0;
		
		// Stops at the first empty segment; the last one is clipped to the bar width.
		for (int i = 0; i < segmentCount && segmentWidths[i] > 0; i++) {
			int w = segmentWidths[i];
			int clippedW = w;
			if(i == segmentCount - 1){
				// This is the last segment, so continue simply ends the loop.
				if(drawX >= width) continue;
				if(drawX + w > width){
					clippedW = width - drawX;
				}
			}
			DrawUtil.drawImageAnchored(g, img, drawX, 0, clippedW, height, x + drawX, y,
					Graphics.TOP | Graphics.LEFT);
			drawX += 14;
		}
	}
}
