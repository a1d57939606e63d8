/*
 * Writes messages to standard output. Each method adds its own tag in brackets, except print,
 * which writes the text as given.
 */
package unnamed;

public class Log {
	public static void print(String s) {
		System.out.println(s);
	}

	public static void log(String s) {
		System.out.println("[log] " + s);
	}

	public static void debug(String s) {
		System.out.println("[debug] " + s);
	}

	public static void warn(String s) {
		System.out.println("[warn] " + s);
	}

	public static void write(String s) {
		System.out.println("[game] " + s);
	}
}
