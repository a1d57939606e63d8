/*
 * Base screen with a countdown. The constructor creates the overlay and sets the timer by mode,
 * and tick counts the timer down and closes the DialogManager dialog once.
 */
package unnamed;

public abstract class TimedScene extends GameScreen {
	public int kind = NONE_TIME;
	protected boolean enabled2 = true;
	protected boolean drawn = true;
	protected boolean updatable = true;

	public void setEnabled(boolean value) {
		enabled2 = value;
	}

	public boolean getEnabled() {
		return enabled2;
	}

	public boolean getDrawn() {
		return drawn;
	}

	public void setDrawn(boolean value) {
		drawn = value;
	}

	public boolean getUpdatable() {
		return updatable;
	}

	public static final int INFINITY_TIME = 1, NONE_TIME = 0;
	private int timer;

	public TimedScene(int mode) {
		kind = mode;
		overlay = new DialogOverlay();
		// -1 never counts down, because tick only decrements positive values.
		if (kind == INFINITY_TIME)
			timer = -1;
		else if (kind == NONE_TIME) 
			timer = 2000;
	}

	// onTimeout runs every tick except the one on which the dialog is closed
	public final void tick() {
		if (timer > 0) {
			timer--;
			// Starting from 2000, the 1999th call brings the timer to 1 and closes the dialog. The
			// next call takes it to 0, where it stays.
			if (timer == 1) {
				DialogManager.getInstance().close(false);
				return;
			}
		}
		onTimeout();
	}

	protected void onTimeout() {
	}

}
