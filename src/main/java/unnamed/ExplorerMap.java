/*
 * Draws the map centred on (x+120, y+160), then site dots coloured by state, then the plane, which
 * update moves toward the current site. The plane starts over the previous site; for the first
 * site it starts at the same x but at y 320, below the map. isFinished is true once it reaches the
 * site; until then the site name blinks.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import com.mg.smsgame.main.GameData;

/**
 * The travel map, laid out for 240x320 from (x, y): the five sites, those done marked, and the
 * plane flying from the last site to the current one.
 */
public class ExplorerMap {
	/**
	 * Site spots on the 240x320 map, in GameData's order.
	 */
	public static final int[][] SITES = { { 70, 200 }, { 40, 120 }, { 150, 90 }, { 170, 60 }, { 120, 40 } };
	private Image mapImage;
	private Image planeImage;
	private int x;
	private int y;
	private int site;
	private int planeX;
	private int planeY;
	private int tick;

	public ExplorerMap(int x, int y, int site) {
		this.x = x;
		this.y = y;
		this.site = site;
		mapImage = ImageLoader.loadImageAuto("/images/map/mapnew");
		planeImage = ImageLoader.loadImageAuto("/images/map/planebig");
		// Site 0 has no previous site, so the plane comes up from the bottom.
		int from = site > 0 ? site - 1 : site;
		planeX = SITES[from][0];
		planeY = site > 0 ? SITES[from][1] : 320;
	}

	/**
	 * Moves the plane two pixels on each axis toward the site.
	 */
	public void update() {
		tick++;
		planeX += step(SITES[site][0] - planeX);
		planeY += step(SITES[site][1] - planeY);
	}

	private static int step(int d) {
		// Clamps the step to ±2: a gap of 7 moves 2 and a gap of 1 moves 1, so the plane lands
		// exactly.
		return d > 2 ? 2 : (d < -2 ? -2 : d);
	}

	public boolean isFinished() {
		return planeX == SITES[site][0] && planeY == SITES[site][1];
	}

	public void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
		g.drawImage(mapImage, x + 120, y + 160, Graphics.VCENTER | Graphics.HCENTER);
		for (int i = 0; i < SITES.length; i++) {
			// Green for visited sites, yellow for the current one, grey for the rest.
			g.setColor(i < site ? 0x40C040 : (i == site ? 0xFFD000 : 0x808080));
			g.fillArc(x + SITES[i][0] - 5, y + SITES[i][1] - 5, 10, 10, 0, 360);
		}
		g.drawImage(planeImage, x + planeX, y + planeY, Graphics.VCENTER | Graphics.HCENTER);
		// Blinks 5 updates on and 5 off: ticks 0 to 4 are shown and 5 to 9 are hidden.
		if (isFinished() || (tick / 5) % 2 == 0) {
			Fonts.titleFont.drawText(g, GameData.levelTitles[site][0].trim() + " " + GameData.levelTitles[site][1].trim(),
					ScreenSize.width >> 1, y + 290, 1);
		}
	}
}
