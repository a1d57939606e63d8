/*
 * Static holder for the chosen slot number, which starts at 1, with helpers that reset or reload
 * GameProgress around it.
 */
package unnamed;

/**
 * The save slot that the progress in the record store belongs to.
 */
public class SaveSlot {
	private static int slot = 1;

	/**
	 * Forgets the progress in memory; the slot is chosen again with setSlot.
	 */
	public static void clearSlots() {
		GameProgress.getInstance().reset();
		slot = 0;
	}

	public static void setSlot(int s) {
		slot = s;
	}

	public static int getSlot() {
		return slot;
	}

	/**
	 * Brings back the progress saved for the slot.
	 */
	public static void restoreSlot(int s) {
		// The slot is set before load, so anything load reads through getSlot sees the new one.
		slot = s;
		GameProgress.getInstance().load();
	}
}
