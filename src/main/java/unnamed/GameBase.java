/*
 * Drives the game loop for one current GameScreen. changeState records the next role and snapshots
 * the outgoing screen; the next update, once the loading screen reaches 100 if one was asked for,
 * calls createLevel, which may set currentBackground to play a change effect over that snapshot.
 * While DialogManager holds a dialog, the dialog gets the updates instead of the screen, and
 * painting layers screen, dialog and expanding panel. Pausing stops all updates, and resuming
 * calls the screen's onShow.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Runs the screens: one current screen, the dialog over it from DialogManager, the loading screen
 * while the next screen is made, and the screen-change effect that plays over a new screen.
 */
public abstract class GameBase {
	protected Component[] backgrounds;
	protected Component currentBackground;
	protected ExpandingPanel expandingPanel;
	protected OverlayPanel overlayPanel;
	private GameScreen screen;
	private LoadingScreen loadingScreen;
	private boolean loading;
	private int nextFromRole;
	/**
	 * -1 means no screen change is pending; both update and paint test it.
	 */
	private int nextRole = -1;
	private Image lastFrame;
	private boolean paused;

	public GameBase(boolean withEffects) {
		if (withEffects) {
			initSprites();
			initHelpers();
		}
	}

	protected abstract GameScreen createLevel(int fromRole, int role);

	public void initSprites() {
	}

	public void initHelpers() {
	}

	public void setLoadingScreen(LoadingScreen screen) {
		loadingScreen = screen;
	}

	public void showScreen(GameScreen s) {
		screen = s;
	}

	public GameScreen getScreen() {
		return screen;
	}

	/**
	 * Asks for the screen of this role, made on the next update; with showLoading the loading
	 * screen shows its progress first. fromRole, the role of the screen that asks, is handed to
	 * the new screen.
	 */
	public void changeState(int fromRole, int role, boolean showLoading) {
		nextFromRole = fromRole;
		nextRole = role;
		// Without a loading screen, showLoading is ignored and the change happens on the next
		// update.
		loading = showLoading && loadingScreen != null;
		if (loading) {
			loadingScreen.setProgress(0);
		}
		// The snapshot is taken before the change so the effect has the old picture to draw; a
		// loading screen is never captured.
		lastFrame = null;
		if (screen != null && !(screen instanceof LoadingScreen)) {
			lastFrame = Image.createImage(ScreenSize.width, ScreenSize.height);
			try {
				paintScreen(lastFrame.getGraphics());
			} catch (RuntimeException e) {
				// A screen that released its board before leaving cannot be drawn again.
				lastFrame = null;
			}
		}
	}

	public void update() {
		if (paused) {
			return;
		}
		// The music stopped for a fight sound comes back when the delay set for it runs out.
		if (DialogManager.getDelay() > 0) {
			DialogManager.setDelay(DialogManager.getDelay() - 1);
			if (DialogManager.getDelay() == 0) {
				SoundManager.getInstance().resume();
			}
		}
		if (nextRole >= 0) {
			// While loading, each update only advances the loading screen; the new screen is made
			// on the first update after progress reaches 100.
			if (loading && loadingScreen.getProgress() < 100) {
				loadingScreen.update();
				return;
			}
			// nextRole is cleared before createLevel, so a changeState called from inside it stays
			// pending for the next update.
			int role = nextRole;
			nextRole = -1;
			// Cleared so that only a background chosen by createLevel plays. If createLevel
			// returns null, the old screen stays.
			currentBackground = null;
			GameScreen next = createLevel(nextFromRole, role);
			if (next != null) {
				screen = next;
				// The effect only starts when there is a snapshot to draw it over.
				if (currentBackground != null && lastFrame != null) {
					currentBackground.init();
					currentBackground.active = true;
					currentBackground.update();
				}
			}
			return;
		}
		// While the effect runs, neither the screen nor the dialog is updated.
		if (currentBackground != null && currentBackground.isActive()) {
			currentBackground.update();
			return;
		}
		TimedScene dialog = DialogManager.getInstance().getDialog();
		if (dialog != null) {
			dialog.update();
		} else if (screen != null) {
			screen.update();
		}
	}

	private void paintScreen(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
		TimedScene dialog = DialogManager.getInstance().getDialog();
		// The screen is drawn under a dialog only when the dialog is set to show over it;
		// renderOptional gets true only when no dialog is open.
		if (screen != null && (dialog == null || DialogManager.getInstance().isOverScreen())) {
			screen.renderOptional(g, dialog == null);
			// The clip is reset because the screen or the dialog may have narrowed it.
			g.setClip(0, 0, ScreenSize.width, ScreenSize.height);
		}
		if (dialog != null) {
			dialog.render(g);
			g.setClip(0, 0, ScreenSize.width, ScreenSize.height);
			if (dialog.getOverlay() != null && expandingPanel != null && !expandingPanel.done) {
				expandingPanel.render(g);
			}
		}
	}

	public void paint(Graphics g) {
		if (nextRole >= 0 && loading) {
			loadingScreen.render(g);
			return;
		}
		// Until the next screen is made, the outgoing one shows as it was when it asked for it.
		if (nextRole >= 0) {
			if (lastFrame != null) {
				g.drawImage(lastFrame, 0, 0, 0);
			}
			return;
		}
		paintScreen(g);
		// The effect is drawn over the freshly painted new screen, using the snapshot of the old
		// one.
		if (currentBackground != null && currentBackground.isActive()) {
			currentBackground.draw(g, lastFrame);
		}
	}

	public void pauseGame() {
		paused = true;
	}

	public void resumeGame() {
		paused = false;
		if (screen != null) {
			screen.onShow();
		}
	}

	public boolean isPaused() {
		return paused;
	}
}
