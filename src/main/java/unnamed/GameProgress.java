/*
 * Keeps the single progress record. nextStage advances the room and the site, and prepare sets the
 * room's mode and flags the creature types appearing there for the first time. load and save copy
 * the fields to and from record 100 through RecordStoreCache. The seen bits build up across rooms
 * until reset, so each creature type is flagged new only in the first room that holds it.
 */
package unnamed;

/**
 * Where the player is: the site (stage 0..4, 5 once all are done) and the room in it, which is
 * also the level whose maps are played. Saved in record 100 as stage, room, phase, mode, the
 * creature types already introduced, and whether the last clear finished a site.
 */
public class GameProgress {
	/**
	 * Rooms of each site, as on the site maps.
	 */
	public static final int[] ROOMS = { 12, 13, 15, 17, 17 };
	/**
	 * Levels played in the dark.
	 */
	public static final int[] DARK_LEVELS = { 4, 9, 14 };
	private static GameProgress instance;
	public LevelScreen savedLevel;
	private int stage;
	private int room;
	private byte phase;
	private byte mode;
	/**
	 * Bit i is set once creature type i has been introduced.
	 */
	private int seen;
	private boolean bonus;
	private boolean[] newCreatures = new boolean[4];

	public static GameProgress getInstance() {
		if (instance == null) {
			instance = new GameProgress();
		}
		return instance;
	}

	public int getStage() {
		return stage;
	}

	/**
	 * The room in the current site, which indexes the level maps.
	 */
	public int getLevel() {
		return room;
	}

	public int getRoom() {
		return getLevel();
	}

	/**
	 * Wall style: sites 0 and 1 share style 1.
	 */
	public int getWorld() {
		return stage + 1;
	}

	public byte getMode() {
		return mode;
	}

	public void setMode(byte mode) {
		this.mode = mode;
	}

	public void setPhase(byte phase) {
		this.phase = phase;
	}

	public boolean[] getNewCreatures() {
		// Callers get a copy, so they cannot change the flags held here.
		boolean[] copy = new boolean[newCreatures.length];
		System.arraycopy(newCreatures, 0, copy, 0, copy.length);
		return copy;
	}

	/**
	 * The last clear finished a site.
	 */
	public boolean isBonusStage() {
		return bonus;
	}

	public boolean isDone() {
		return stage >= ROOMS.length;
	}

	/**
	 * Every fourth room of a site carries a reward.
	 */
	public boolean hasReward() {
		// Room 0 never counts; rooms 4, 8 and 12 do.
		return room > 0 && room % 4 == 0;
	}

	/**
	 * Readies the current level: phase 1, its mode, and the creature types it brings that were not
	 * introduced yet.
	 */
	public void prepare() {
		phase = 1;
		mode = 0;
		// Dark levels are matched by room number alone, whatever the site.
		for (int i = 0; i < DARK_LEVELS.length; i++) {
			if (DARK_LEVELS[i] == room) {
				mode = 1;
			}
		}
		byte[][] floor = Level.loadMapFile("/map/floor.dat", getLevel(), Level.rows, Level.columns);
		for (int i = 0; i < newCreatures.length; i++) {
			newCreatures[i] = false;
		}
		if (floor != null) {
			for (int y = 0; y < floor.length; y++) {
				for (int x = 0; x < floor[y].length; x++) {
					// Floor values 12 to 15 are creature types 0 to 3. Any other value gives a
					// type outside 0..3 and is skipped.
					int type = floor[y][x] - 12;
					if (type >= 0 && type < 4 && (seen & (1 << type)) == 0) {
						newCreatures[type] = true;
					}
				}
			}
		}
		// Once seen is marked here, a later prepare of the same room flags nothing new.
		for (int i = 0; i < newCreatures.length; i++) {
			if (newCreatures[i]) {
				seen |= 1 << i;
			}
		}
	}

	/**
	 * On to the next room; after a site's last room, to the next site.
	 */
	public void nextStage() {
		room++;
		bonus = false;
		// e.g. in stage 0, room 11 becomes 12, which equals ROOMS[0], so site 1 starts at room 0
		// with bonus set. After the last site, stage becomes 5 and isDone is true.
		if (room >= ROOMS[stage]) {
			room = 0;
			stage++;
			bonus = true;
		}
	}

	public void reset() {
		stage = 0;
		room = 0;
		phase = 0;
		mode = 0;
		seen = 0;
		bonus = false;
	}

	public void load() {
		byte[] data = RecordStoreCache.read(Config.cache, 100);
		// Fields are reset first, so a missing or short record leaves a fresh start.
		reset();
		if (data != null && data.length >= 6) {
			stage = data[0];
			room = data[1];
			phase = data[2];
			mode = data[3];
			seen = data[4];
			bonus = data[5] != 0;
		}
	}

	public void save() {
		// Each field is stored in one byte and cast to 8 bits; seen needs only bits 0 to 3.
		RecordStoreCache.write(Config.cache, 100, new byte[] { (byte) stage, (byte) room, phase, mode,
				(byte) seen, (byte) (bonus ? 1 : 0) });
	}
}
