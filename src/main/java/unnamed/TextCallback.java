package unnamed;

/**
 * Callback that receives a string together with an int serial.
 */
public interface TextCallback {
	void onItemSelected(String text, int serial);
}
