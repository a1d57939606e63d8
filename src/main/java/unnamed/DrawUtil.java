/*
 * Static drawing helpers built on clipping: saveClip and restoreClip copy the Graphics clip to and
 * from a Rect, and clipToIntersection narrows the clip to the overlap of two rectangles.
 * drawImageAnchored combines them to draw part of an image through the shared clipRect.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DrawUtil {
	private static int maxAlpha = 255;
	public static byte[][] kernel3 = { { 1, 2, 1 }, { 2, 4, 2 }, { 1, 2, 1 } };
	public static byte[][] kernel5;
	public static Rect clipRect;
	static {
		kernel5 = new byte[][] { { 0, 1, 2, 1, 0 }, { 1, 3, 5, 3, 1 },
				{ 2, 5, 9, 5, 2 }, { 1, 3, 5, 3, 1 }, { 0, 1, 2, 1, 0 } };
		clipRect = new Rect(0, 0, ScreenSize.width, ScreenSize.height);
	}

	public static void saveClip(Graphics g, Rect rect) {
		rect.x = g.getClipX();
		rect.y = g.getClipY();
		rect.width = g.getClipWidth();
		rect.height = g.getClipHeight();
	}

	/**
	 * Right and bottom edges are summed as long so that x + w cannot overflow. For example, clip
	 * (0, 0, 240, 320) with (10, 300, 50, 40) gives left 10, top 300, right min(240, 60) = 60 and
	 * bottom min(320, 340) = 320, which sets the clip to (10, 300, 50, 20).
	 */
	public static void clipToIntersection(Graphics g, int c1x, int c1y,
			int c1w, int c1h, int c2x, int c2y, int c2w, int c2h) {

		int rx = c1x;
		int ry = c1y;
		long rw = (long) c1x + c1w;
		long rh = (long) c1y + c1h;

		long lw = (long) c2x + c2w;
		long lh = (long) c2y + c2h;

		if (c1x < c2x) {
			rx = c2x;
		}
		if (c1y < c2y) {
			ry = c2y;
		}
		if (rw > lw) {
			rw = lw;
		}
		if (rh > lh) {
			rh = lh;
		}
		rw = rw - rx;
		rh = rh - ry;

		if (rw < Integer.MIN_VALUE) {
			rw = Integer.MIN_VALUE;
		}
		if (rh < Integer.MIN_VALUE) {
			rh = Integer.MIN_VALUE;
		}
		g.setClip(rx, ry, (int) rw, (int) rh);
	}

	public static void restoreClip(Graphics g, Rect rect) {
		g.setClip(rect.x, rect.y, rect.width, rect.height);
	}

	public static void clipToRect(Graphics g, Rect clip, int lx, int ly, int lw,
			int lh) {
		clipToIntersection(g, clip.x, clip.y, clip.width, clip.height, lx, ly, lw, lh);
	}

	/**
	 * Draws the region (sx, sy, sw, sh) by clipping to it and offsetting the whole image.
	 */
	public static final void drawImageAnchored(Graphics g, Image image, int sx,
			int sy, int sw, int sh, int dx, int dy, int anchor) {
		// Turns the anchor into a top-left corner; HCENTER with sw 32 moves dx left by 16.
		if ((anchor & Graphics.HCENTER) > 0) {
			dx -= sw >> 1;
		} else if ((anchor & Graphics.RIGHT) > 0) {
			dx -= sw;
		}
		if ((anchor & Graphics.VCENTER) > 0) {
			dy -= sh >> 1;
		} else if ((anchor & Graphics.BOTTOM) > 0) {
			dy -= sh;
		}
		// The caller's clip is saved first and restored afterwards. Drawing the image at (dx - sx,
		// dy - sy) puts source pixel (sx, sy) at (dx, dy).
		saveClip(g, clipRect);
		clipToRect(g, clipRect, dx, dy, sw, sh);
		g.drawImage(image, dx - sx, dy - sy, 0);
		restoreClip(g, clipRect);
	}	
}
