/*
 * A singleton linking the loop to the game: MGMIDlet reads game for ticks, painting and pause.
 * show and close set the one current dialog, and show also starts the game's expanding panel from
 * the dialog's box when the dialog has an overlay. The static helpers draw boxes: drawPanel fills
 * a bordered rectangle, drawFrame adds an inner outline, and drawGradient blends two colours row
 * by row.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Holds the running game and the dialog shown over its screen, makes the message dialogs and
 * draws their frames.
 */
public class DialogManager {
	private static DialogManager instance;
	public GameBase game;
	/**
	 * Taken from GameProgress once, when this manager is built.
	 */
	public GameProgress progress = GameProgress.getInstance();
	private TimedScene dialog;
	private boolean overScreen;
	private static int delay;

	public static DialogManager getInstance() {
		if (instance == null) {
			instance = new DialogManager();
		}
		return instance;
	}

	/**
	 * A message dialog with two buttons, left and right.
	 */
	public static TimedScene create(String title, String text, String label1, int command1,
			String label2, int command2, int kind) {
		return new MessageDialog(title, text, new String[] { label1, label2 }, new int[] { command1, command2 }, kind);
	}

	/**
	 * A message dialog with one middle button.
	 */
	public static TimedScene create(String title, String text, String label, int command, int kind) {
		return new MessageDialog(title, text, new String[] { label }, new int[] { command }, kind);
	}

	/**
	 * Shows the dialog; with overScreen the screen stays drawn behind it.
	 */
	public void show(TimedScene d, boolean overScreen) {
		// A new show replaces any dialog already shown; no earlier dialog is kept.
		dialog = d;
		this.overScreen = overScreen;
		if (d.getOverlay() != null && game != null && game.expandingPanel != null) {
			game.expandingPanel.start(d.getX(), d.getY(), d.getX(), d.getY(), d.getWidth(), d.getHeight());
		}
	}

	/**
	 * Closes the dialog; with showScreen the screen under it hears that it shows again.
	 */
	public void close(boolean showScreen) {
		dialog = null;
		// Without showScreen, or with no game or screen, nothing is told.
		if (showScreen && game != null && game.getScreen() != null) {
			game.getScreen().onShow();
		}
	}

	public TimedScene getDialog() {
		return dialog;
	}

	public boolean isOverScreen() {
		return overScreen;
	}

	/**
	 * Updates the music waits after a fight sound.
	 */
	public static void setDelay(int updates) {
		delay = updates;
	}

	public static int getDelay() {
		return delay;
	}

	/**
	 * Plays the fight sound at this volume.
	 */
	public void playFightSound(int volume) {
		EffectLoader.getInstance().play(volume);
	}

	public static void drawGradient(Graphics g, int color, int shade, int x, int y, int w, int h) {
		for (int i = 0; i < h; i++) {
			// Each channel is blended on its own. i runs from 0 to h - 1, so the first row is
			// color and the last is shade.
			int r = mix((color >> 16) & 255, (shade >> 16) & 255, i, h);
			int gr = mix((color >> 8) & 255, (shade >> 8) & 255, i, h);
			int b = mix(color & 255, shade & 255, i, h);
			g.setColor(r, gr, b);
			g.drawLine(x, y + i, x + w - 1, y + i);
		}
	}

	private static int mix(int a, int b, int i, int n) {
		// A linear step: blending 0 to 255 over 6 rows gives 0, 51, 102, 153, 204, 255. A single
		// row gives a, so n - 1 is never 0.
		return n <= 1 ? a : a + (b - a) * i / (n - 1);
	}

	/**
	 * A box filled with background, framed in frame colour ScreenSize.borderWidth wide.
	 */
	public static void drawPanel(Graphics g, int frame, int background, int x, int y, int w, int h) {
		g.setColor(frame);
		g.fillRect(x, y, w, h);
		int b = ScreenSize.borderWidth;
		g.setColor(background);
		// The inner fill leaves b pixels of frame on every side: with b 2, a 100x50 box fills
		// 96x46 at (x+2, y+2).
		g.fillRect(x + b, y + b, w - 2 * b, h - 2 * b);
	}

	/**
	 * A dialog box: fill colour inside a border of border colour and the border colour of
	 * ScreenSize around it.
	 */
	public static void drawFrame(Graphics g, int fill, int border, int x, int y, int w, int h) {
		drawPanel(g, ScreenSize.borderColor, fill, x, y, w, h);
		int b = ScreenSize.borderWidth + ScreenSize.borderOffset;
		g.setColor(border);
		// The outline sits borderOffset inside the border; the -1 keeps drawRect's extra pixel
		// inside the box.
		g.drawRect(x + b, y + b, w - 2 * b - 1, h - 2 * b - 1);
	}
}
