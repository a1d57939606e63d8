/*
 * An Action whose run adds PLAYS to the stored allowance, copies the new count to the play screen,
 * closes the dialog and then restarts or resumes play.
 */
package unnamed;

import com.mg.smsgame.main.Action;

/**
 * Plays bought while playing: the allowance grows, and the play goes on by the path that asked
 * for them: a restart from "0", the retry after a death, or play that waited for a play.
 */
public class ScreenHandler extends Action {
	/**
	 * Plays that one purchase adds.
	 */
	public static final int PLAYS = 5;
	private PlayScreen screen;

	public ScreenHandler(PlayScreen screen) {
		this.screen = screen;
	}

	public void run() {
		Config.addLives(PLAYS);
		PlayScreen.setLives(screen, Config.getLives());
		DialogManager.getInstance().close(false);
		// The branch is chosen only after the count is set on the screen and the dialog has
		// closed.
		if (PlayScreen.isOutOfLives(screen)) {
			PlayScreen.restart(screen);
		} else if (PlayScreen.state == 4) {
			// The retry takes its play when the level restarts.
			ScreenSize.saveAvailable = true;
			PlayScreen.beginDeathAnim(screen);
		}
	}
}
