/*
 * Advances step by 8 pixels per update until it reaches the distance that fully opens the chosen
 * effect, then sets finished and draws nothing more. setState restarts with a new effect.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Opening effects that take black off the board: 0 two halves part sideways, 1 two halves part
 * up and down, 2 a window grows from the centre, 3 bars open from the top down.
 */
public class IntroFade extends Effect {
	private int step;

	public IntroFade(int state) {
		super(state);
	}

	public void setState(int s) {
		state = s;
		step = 0;
		finished = false;
	}

	public void update() {
		if (finished) {
			return;
		}
		step += 8;
		// States 1 and 3 open vertically, so they run to half the height; state 2 runs to half the
		// larger side so the window clears both directions.
		int limit = (state == 1 || state == 3) ? ScreenSize.height / 2 : ScreenSize.width / 2;
		if (state == 2) {
			limit = Math.max(ScreenSize.width, ScreenSize.height) / 2;
		}
		if (step >= limit) {
			finished = true;
		}
	}

	public void render(Graphics g) {
		if (finished) {
			return;
		}
		int w = ScreenSize.width;
		int h = ScreenSize.height;
		g.setColor(0);
		switch (state) {
		case 0:
			g.fillRect(0, 0, w / 2 - step, h);
			// The +1 covers the pixel left over when the width is odd.
			g.fillRect(w / 2 + step, 0, w / 2 - step + 1, h);
			break;
		case 1:
			g.fillRect(0, 0, w, h / 2 - step);
			g.fillRect(0, h / 2 + step, w, h / 2 - step + 1);
			break;
		case 2:
			g.fillRect(0, 0, w, h / 2 - step);
			g.fillRect(0, h / 2 + step, w, h);
			g.fillRect(0, 0, w / 2 - step, h);
			g.fillRect(w / 2 + step, 0, w, h);
			break;
		default:
			for (int y = 0; y < h; y += 20) {
				// Each 20-pixel band opens by the same share of 20 as step is of half the height;
				// e.g. with h = 320, step 80 opens 10 pixels of each band.
				int open = Math.min(20, step * 20 / (h / 2));
				g.fillRect(0, y + open, w, 20 - open);
			}
			break;
		}
	}
}
