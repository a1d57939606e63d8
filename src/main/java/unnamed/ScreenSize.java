/*
 * Shared static state with setSize as its only method: the canvas writes the input fields here,
 * and screens read them together with the layout colours.
 */
package unnamed;

/**
 * Screen size, layout colours and the input state that the canvas writes and the screens read.
 * keyStates: 2 pressed this update, 1 released, 3 and up held.
 */
public class ScreenSize {
	public static int width = 240;
	public static int height = 320;
	public static boolean isLarge = true;
	public static String imageSuffix = ".img";

	/**
	 * Indexed by key code, so every code used must be below 250.
	 */
	public static int[] keyStates = new int[250];
	/**
	 * Set together with pressX and pressY when a press is waiting for an update to handle it.
	 */
	public static boolean pointerPending;
	/**
	 * -1 marks that no pointer position has been recorded.
	 */
	public static int pressX = -1, pressY = -1;
	public static int dragX = -1, dragY = -1;
	public static int releaseX = -1, releaseY = -1;

	public static int borderWidth = 2;
	public static int borderOffset = 0;
	public static int borderColor = 0x3366DD;
	public static int accentColor = 0x203060;
	public static int defaultColor = 0x303030;
	public static int frameColor = 0x101830;
	public static int frameBorderColor = 0xC0A040;
	public static int panelFrame = 0x3366DD;
	public static int panelBackground = 0x101830;
	public static int headerHeight = 10;

	public static int defaultX = 0;
	public static int defaultY = 0;
	public static int defaultWidth = 240;
	public static int defaultHeight = 320;

	public static boolean inPlay;
	public static boolean saveAvailable;
	public static String menuName = "MAZE";

	public static void setSize(int w, int h) {
		width = w;
		height = h;
		defaultWidth = w;
		defaultHeight = h;
		// Large only when both sides reach 240 by 320: 240×320 is large, while 176×208 and 320×240
		// are not.
		isLarge = w >= 240 && h >= 320;
	}
}
