package unnamed;

/**
 * Hears the play events of the board and its fighters: 1 the explorer died, 2 a monster killed
 * it, 3 the explorer stands on the exit.
 */
public interface PlayEventListener {
	void onEvent(byte event);
}
