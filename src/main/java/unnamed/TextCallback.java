package unnamed;

/**
 * Callback that receives a string together with an int serial.
 */
public interface TextCallback {
	void onText(String text, int serial);
}
