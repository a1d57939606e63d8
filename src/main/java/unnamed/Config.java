/*
 * Keeps the play allowance (lives), a one-off stage flag and a bitmask of received items in static
 * fields. They are loaded from record 90 when the class is first used and written back by save
 * after each change. hasSavedGame only checks whether record 100 exists, and resetGame also resets
 * GameProgress.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

/**
 * Game settings and the play allowance, kept in record 90 of the one record store cache that the
 * game's records live in.
 */
public class Config {
	public static int gameType;
	public static int screenHeight = 320;
	/**
	 * Declared above the static block, so it is already open when load runs; static fields
	 * initialise in textual order.
	 */
	public static RecordStoreCache cache = RecordStoreCache.open("langmo", 256);

	/**
	 * Plays a new game starts with.
	 */
	public static final int START_LIVES = 5;
	private static final int RECORD = 90;

	private static int lives;
	private static int stage;
	private static int rewards;
	private static int lastReward = -1;

	static {
		load();
	}

	private static void load() {
		byte[] data = RecordStoreCache.read(cache, RECORD);
		// A missing or short record starts a new game; resetGame does not save, so nothing is
		// written until the next change.
		if (data == null || data.length < 3) {
			resetGame();
			return;
		}
		// Each value is one byte, as save writes it.
		lives = data[0];
		stage = data[1];
		rewards = data[2];
	}

	/**
	 * A saved game shows as record 100, the progress.
	 */
	public static boolean hasSavedGame() {
		return RecordStoreCache.contains(cache, 100);
	}

	/**
	 * A new game: the first plays, no items, and the progress in memory back to the start.
	 */
	public static void resetGame() {
		lives = START_LIVES;
		stage = 0;
		rewards = 0;
		lastReward = -1;
		GameProgress.getInstance().reset();
	}

	public static void clearAll() {
		RecordStoreCache.release(cache, RECORD);
		// Unlike resetGame, this leaves lastReward and GameProgress alone and leaves zero plays.
		lives = 0;
		stage = 0;
		rewards = 0;
	}

	public static void save() {
		RecordStoreCache.write(cache, RECORD, new byte[] { (byte) lives, (byte) stage, (byte) rewards });
		RecordStoreCache.flush(cache);
	}

	/**
	 * A play remains in the allowance.
	 */
	public static boolean hasSave() {
		return lives > 0;
	}

	/**
	 * Takes one play out of the allowance for the play that starts now, unless setStage(1) marked
	 * the last one as left unfinished, which then goes on without a new play.
	 */
	public static void loadSave() {
		// With stage 1 and 3 lives, stage goes to 0 and lives stay 3. With stage 0, lives go to 2.
		// At 0 lives nothing is taken.
		if (stage == 1) {
			stage = 0;
		} else if (lives > 0) {
			lives--;
		}
		save();
	}

	public static int getLives() {
		return lives;
	}

	public static void addLives(int count) {
		lives += count;
		save();
	}

	public static void commitSave() {
		save();
	}

	public static void setStage(int value) {
		stage = value;
		save();
	}

	/**
	 * The first of the four items not received yet, or -1 once all are.
	 */
	public static int getReward() {
		for (int i = 0; i < 4; i++) {
			// Bit i set means item i was received; rewards 0b0101 gives 1.
			if ((rewards & (1 << i)) == 0) {
				return i;
			}
		}
		return -1;
	}

	public static void applyReward(int index) {
		if (index >= 0) {
			rewards |= 1 << index;
			lastReward = index;
			save();
		}
	}

	/**
	 * The item an opened board slot holds: the reward applied last and not shown yet, or else the
	 * next one, which is applied now; -1 once all are received.
	 */
	public static int takeReward() {
		// After applyReward(2), takeReward gives 2 and clears lastReward; the next call applies
		// and returns the first missing item.
		int item = lastReward;
		if (item < 0) {
			item = getReward();
			applyReward(item);
		}
		lastReward = -1;
		return item;
	}

	/**
	 * Reads into data from offset on until it is full or the stream ends.
	 */
	public static void readFully(byte[] data, InputStream is, int offset) throws IOException {
		// A short read is followed by more reads; at end of stream it stops and leaves the rest of
		// data as it was.
		while (offset < data.length) {
			int n = is.read(data, offset, data.length - offset);
			if (n < 0) {
				break;
			}
			offset += n;
		}
	}
}
