/*
 * Holds one shared FontRenderer under several names and splits text into screen lines by the
 * widths the current renderer measures. wrapText cuts the text at each marker, reshapes the
 * heading and bullet prefixes, and hands each piece to wrapLine, which breaks it at spaces.
 * setFont must be called before wrapping if measuring should use another renderer than font.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The game's fonts and the text wrapping they share. In wrapped text "@" starts a new line, and
 * "@*", "@-" and "@+" start a heading, a "-" bullet and a "+" bullet.
 */
public class Fonts {
	public static Renderer font = new FontRenderer();
	public static Renderer normal = font;
	public static Renderer regular = font;
	public static Renderer small = font;
	public static Renderer textFont = font;
	public static Renderer titleFont = font;
	public static Renderer bodyFont = font;
	public static Renderer labelFont = font;
	private static Renderer current = font;

	public static void setFont(Renderer r) {
		current = r;
	}

	public static String[] wrapText(String text, int width) {
		Vector out = new Vector();
		if (text != null) {
			int start = 0;
			// The loop runs while start <= length, so text ending in '@' still yields a last,
			// empty line. An empty text gives one empty line and null gives none.
			while (start <= text.length()) {
				int end = text.indexOf('@', start);
				if (end < 0) {
					end = text.length();
				}
				String part = text.substring(start, end);
				// The prefix sign gets exactly one space after it; e.g. "-  go" becomes "- go".
				if (part.startsWith("*")) {
					part = "* " + part.substring(1).trim();
				} else if (part.startsWith("-") || part.startsWith("+")) {
					part = part.charAt(0) + " " + part.substring(1).trim();
				}
				wrapLine(part, width, out);
				start = end + 1;
			}
		}
		String[] lines = new String[out.size()];
		out.copyInto(lines);
		return lines;
	}

	private static void wrapLine(String line, int width, Vector out) {
		// Each pass shrinks cut one character at a time until the prefix fits, then backs up to
		// the last space at or before cut if there is one. A single word wider than width is split
		// mid-word, and a one-character line is kept even if too wide.
		while (current.getStringWidth(line) > width && line.length() > 1) {
			int cut = line.length();
			while (cut > 1 && current.getStringWidth(line.substring(0, cut)) > width) {
				cut--;
			}
			int space = line.lastIndexOf(' ', cut);
			if (space > 0) {
				cut = space;
			}
			out.addElement(line.substring(0, cut));
			// The remainder is trimmed so the next line does not start with the space it was
			// broken at.
			line = line.substring(cut).trim();
		}
		out.addElement(line);
	}

	/**
	 * Draws lines from y down, one font height apart, while they stay within height; anchor 1
	 * centres them in width and 2 aligns them right.
	 */
	public static void drawLines(Graphics g, Renderer r, String[] lines, int x, int y, int width,
			int height, int anchor) {
		int lx = anchor == 1 ? x + width / 2 : (anchor == 2 ? x + width : x);
		// Lines that would start at or beyond height below y are dropped.
		for (int i = 0; i < lines.length && i * r.getHeight() < height; i++) {
			r.drawText(g, lines[i], lx, y + i * r.getHeight(), anchor);
		}
	}
}
