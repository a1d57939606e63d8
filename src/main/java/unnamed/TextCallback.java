package unnamed;

/**
 * Callback that receives a chosen menu row: its text and its index.
 */
public interface TextCallback {
	void onItemSelected(String text, int index);
}
