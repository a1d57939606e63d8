/*
 * Static helpers that draw bounded indexes from one shared Random.
 */
package unnamed;

import java.util.Random;

public class RandomSource {
	public static Random random = new Random();

	/**
	 * A value from 0 to n - 1.
	 */
	public static int nextInt(int n) {
		// The remainder lies between -(n-1) and n-1, so abs leaves 0 to n-1; n of 0 throws
		// ArithmeticException.
		return Math.abs(random.nextInt() % n);
	}

	public static int nextIndex(int n) {
		return nextInt(n);
	}
}
