/*
 * Counts progress up by 10 per tick, from 0 to 100 in ten ticks; subclasses only draw the spinner.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Shown while the next screen is made; progress runs from 0 to 100.
 */
public abstract class LoadingScreen extends GameScreen {
	protected int progress;

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getProgress() {
		return progress;
	}

	public void tick() {
		if (progress < 100) {
			progress += 10;
		}
	}

	public void paint(Graphics g) {
		paintSpinner(g);
	}

	protected abstract void paintSpinner(Graphics g);
}
