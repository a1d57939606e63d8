/*
 * Adapts GameScreen to a full screen. The box size starts as the screen size when the screen is
 * built, key and pointer input forward to GameScreen's handlers, and release drops the buttons and
 * the listener.
 */
package unnamed;

/**
 * A full screen with the soft buttons, backdrop and listener of GameScreen, and a box size that
 * text laid out on it starts from.
 */
public abstract class BaseScreen extends GameScreen {
	protected int boxWidth = ScreenSize.width;
	protected int boxHeight = ScreenSize.height;

	/**
	 * Height of the soft-button bar at the bottom of the screen.
	 */
	public static int getFooterHeight() {
		return 17;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public void onKey(int key) {
		onKeyPressed(key);
	}

	public void onPointer(int px, int py) {
		onPress(px, py);
	}

	public void release() {
		clearButtons();
		listener = null;
	}
}
