/*
 * Text widget that shows either one string, wrapped to the layout width at each layout, or
 * prebuilt lines whose first may be a heading drawn in the small font over a filled bar. Height is
 * 15 pixels per line and drawing stops at that height plus padding.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class TextList extends Widget {
	private String text = null;
	private String[] lines;
	private boolean heading;
	private int alignment;
	private Renderer textFont;//font text chinh cua  box
	/**
	 * A negative value skips both the bar and the color change.
	 */
	public int textColor = 0xa1a1;
	private Renderer headingFont;// font tieu de cua box
	/**
	 * Replaces only the body font; the heading keeps the small font.
	 */
	public void setFont(Renderer font)
	{
		this.textFont = font;
	}

	private void initFonts() {
		textFont = Fonts.regular;
		headingFont = Fonts.small;
	}

	public TextList(String text, int alignment) {
		this.text = text;
		this.alignment = alignment;
		initFonts();
	}

	public TextList(String[] textLines, boolean heading, int alignment) {
		this.lines = textLines;
		this.heading = heading;
		this.alignment = alignment;
		initFonts();
	}

	public void layout(Rect rect) {
		super.layout(rect);
		if (text != null) {
			lines = Fonts.wrapText(text, rect.width);
		}
		if (lines != null) {
			int rows = 0;
			height = 0;
			if (lines != null) {
				rows = lines.length;
				// Three lines give a height of 45.
				height = rows*15;
			}
		}
	}

	public void drawLines(Graphics g, int basex, int basey) {
		if (lines != null) {
			int count = 0;
			int LineHeight = 15;
			int y = basey;
			int bound = basey + height + padding;
			if (heading) {
				count = 1;
				int widthText = headingFont.getStringWidth(lines[0]);
				if (textColor >=0) g.setColor(textColor);
				switch (alignment) {
				case 1:
					// The anchor moves to the middle or right edge and stays there for the body
					// lines; with width 100 and a 40-pixel heading, the centered bar spans offsets
					// 30 to 70.
					basex += width / 2;
					if (textColor >=0 ) g.fillRect(basex-widthText/2, y - 2, widthText, 16);
					break;
				case 2:
					basex += width;
					if (textColor >=0 ) g.fillRect(basex-widthText, y - 2, widthText, 16);
					break;
				default:
					if (textColor >=0) g.fillRect(basex, y - 2, widthText, 16);
					break;
				}
				headingFont.drawText(g, lines[0], basex, y, alignment);
				y += LineHeight;
			}
			// Stops once y passes height plus padding below basey, so lines beyond the box are not
			// drawn.
			for (int i = count; (i < lines.length) && (y <= bound); i++, y += LineHeight) {
				textFont.drawText(g, lines[i], basex, y, alignment);
			}
		}
	}

	public void refresh() {

	}
}
