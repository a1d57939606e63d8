/*
 * Fills a quarter-wave table of 91 rounded values once, then folds any angle into it by quadrant.
 * For example, sin(150) reads table[30], which is 5000; sin(-30) folds to 330 and gives -5000;
 * cos(0) is sin(90), which is 10000.
 */
package unnamed;

/**
 * Sine and cosine of whole degrees, scaled by 10000.
 */
public class FixedMath {
	public static final int ONE = 10000;
	private static int[] table = new int[91];

	static {
		for (int i = 0; i <= 90; i++) {
			// Adding 0.5 before floor rounds halves up.
			table[i] = (int) Math.floor(Math.sin(Math.toRadians(i)) * ONE + 0.5);
		}
	}

	public static int sin(int degrees) {
		// Java's % keeps the sign of the dividend, so negative angles get 360 added.
		int a = degrees % 360;
		if (a < 0) {
			a += 360;
		}
		if (a <= 90) {
			return table[a];
		} else if (a <= 180) {
			return table[180 - a];
		} else if (a <= 270) {
			return -table[a - 180];
		}
		return -table[360 - a];
	}

	public static int cos(int degrees) {
		return sin(degrees + 90);
	}
}
