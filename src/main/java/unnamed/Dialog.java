/*
 * setBounds places the sprites centred under the title, puts the text area below them, lays the
 * text out to the inner width and resets scroll. Key codes 98 and 99 and vertical drags move
 * scroll between 0 and the text's overflow. Every change reruns checkSelection, which tells the
 * listener only when the at-end state flips. paint draws the background, the frame, the title and
 * the sprites, then the text clipped and shifted by scroll.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import com.mg.smsgame.main.SelectionListener;

/**
 * A framed box with a title, wrapped text that up and down scroll, an optional row of animated
 * sprites, an optional background sprite and soft buttons. Its selection is 1 once the text has
 * been read to its end and 0 before; the selection listener hears each change.
 */
public class Dialog extends TimedScene {
	private String title;
	private TextList text;
	private ObjectList sprites;
	private ImageSprite background;
	private SelectionListener selectionListener;
	/**
	 * Starts at -1, so the first check always reports, even when the text already fits.
	 */
	private int selection = -1;
	private int scroll;
	private int textTop;
	private int textHeight;
	private int spriteRow;

	public Dialog(String title, String body) {
		super(INFINITY_TIME);
		this.title = title;
		// "{i}" marks where the sprites go; they are drawn above the text.
		int icon = body.indexOf("{i}");
		if (icon >= 0) {
			// Only the first marker is removed.
			body = body.substring(0, icon) + body.substring(icon + 3);
		}
		text = new TextList(body, 0);
		// Default box: 10 px side margins, 30 px at the top, and 17 (the footer height) plus 10
		// taken off the bottom.
		setBounds(10, 30, ScreenSize.width - 20, ScreenSize.height - 30 - 17 - 10);
	}

	public static Dialog create(String title, String body, Command left, ObjectList sprites,
			Command right, Command middle) {
		Dialog d = new Dialog(title, body);
		d.sprites = sprites;
		// Run again so that the sprite row now counts in the text area.
		d.setBounds(d.x, d.y, d.width, d.height);
		d.setLeftButton(left);
		d.setRightButton(right);
		d.setMiddleButton(middle);
		return d;
	}

	public void setBounds(int bx, int by, int bw, int bh) {
		x = bx;
		y = by;
		width = bw;
		height = bh;
		int lineH = Fonts.titleFont.getHeight();
		spriteRow = 0;
		if (sprites != null) {
			for (int i = 0; i < sprites.size(); i++) {
				Drawable s = (Drawable) sprites.get(i);
				// Every sprite is centred at the same spot below the title; the row is as tall as
				// the tallest sprite plus 4.
				s.setPosition(x + (width - s.getWidth()) / 2, y + lineH + 8);
				spriteRow = Math.max(spriteRow, s.getHeight() + 4);
			}
		}
		textTop = y + lineH + 8 + spriteRow;
		// The text runs to 6 px above the box bottom. With y 30, height 233, a title line of 16
		// and no sprites, textTop is 54 and textHeight is 203.
		textHeight = y + height - 6 - textTop;
		text.layout(new Rect(0, 0, width - 12, textHeight));
		scroll = 0;
		checkSelection();
	}

	public void setBackground(ImageSprite sprite) {
		background = sprite;
	}

	public void setSelectionListener(SelectionListener listener) {
		selectionListener = listener;
		selection = -1;
		checkSelection();
	}

	private int maxScroll() {
		int full = text.height;
		// Counts overflow only: 300 px of text in a 203 px area can scroll 97, and text that fits
		// gives 0.
		return full > textHeight ? full - textHeight : 0;
	}

	private void checkSelection() {
		// Text that fits counts as read at once.
		int now = scroll >= maxScroll() ? 1 : 0;
		if (now != selection) {
			selection = now;
			if (selectionListener != null) {
				selectionListener.onSelect(selection);
			}
		}
	}

	public int getSelection() {
		return selection;
	}

	public void onKeyPressed(int code) {
		if (code == 98) {
			// Moves 15 px per key press, clamped to the overflow.
			scroll = Math.min(scroll + 15, maxScroll());
		} else if (code == 99) {
			scroll = Math.max(scroll - 15, 0);
		}
		checkSelection();
	}

	public void onDragY(int dy) {
		// Dragging down (positive dy) scrolls back toward the top.
		scroll = Math.max(0, Math.min(scroll - dy, maxScroll()));
		checkSelection();
	}

	protected void onTimeout() {
		if (sprites != null) {
			for (int i = 0; i < sprites.size(); i++) {
				((Drawable) sprites.get(i)).update();
			}
		}
	}

	public void paint(Graphics g) {
		if (background != null) {
			background.draw(g);
		}
		DialogManager.drawFrame(g, ScreenSize.frameColor, ScreenSize.frameBorderColor, x, y, width, height);
		Fonts.titleFont.drawText(g, title, x + width / 2, y + 4, 1);
		if (sprites != null) {
			for (int i = 0; i < sprites.size(); i++) {
				((Drawable) sprites.get(i)).draw(g);
			}
		}
		// Clip and translate so the text lines draw from 0 and the overflow stays hidden; both are
		// undone afterwards.
		g.setClip(x + 6, textTop, width - 12, textHeight);
		g.translate(x + 6, textTop);
		text.drawLines(g, 0, -scroll);
		g.translate(-(x + 6), -textTop);
		// The clip is reset to the full screen, not to whatever clip was set before.
		g.setClip(0, 0, ScreenSize.width, ScreenSize.height);
	}
}
