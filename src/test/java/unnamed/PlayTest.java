/*
 * Plays the shipped rooms through PlayScreen as the game opens it, with progress seeded in record
 * 100 of Config.cache. enter() wipes the records, writes a save for the chosen stage and room,
 * opens role 5 and gets past the intro with start(), so each test begins in play (state 2). Moves
 * go through key(), which waits 45 updates so the explorer and the enemies finish their turn. The
 * results are read back from PlayScreen's private fields as positions and "type@x,y" strings.
 * Across these tests the static PlayScreen.state runs 1 for the intro, 2 for play, 3 for a cleared
 * room, 4 for death and 5 for a replay.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Test;

import com.mg.smsgame.main.GameTest;
import com.mg.smsgame.main.MainMenuScreen;

/**
 * The shipped rooms and the rules of play, through PlayScreen as the game opens it.
 */
public class PlayTest extends GameTest {

	/**
	 * Clears the static purchase flag, goes back to the menu and wipes the records, so no replay
	 * or save carries into the next test.
	 */
	@After
	public void leave() {
		ShopMenu.purchased = false;
		open(-1, 2);
		wipe();
	}

	/** A new game put on a room of a site (every creature already introduced), up to play. */
	private static PlayScreen enter(int stage, int room) {
		// The fifth byte, 15, is the seen value that already counts every creature as introduced,
		// and the phase is 0.
		wipe();
		RecordStoreCache.write(Config.cache, 100, new byte[] { (byte) stage, (byte) room, 0, 0, 15, 0 });
		open(-1, 5);
		start();
		return (PlayScreen) screen();
	}

	/** Presses a soft key and runs the updates until its button fires. */
	private static void button(int key) {
		press(key);
		step(4);
	}

	/** From the map intro, "Chơi" (and the dark room's "Đóng") into play. */
	private static void start() {
		// 30 updates for the map intro and then the middle key. While still in state 1, any dialog
		// is dismissed, such as the dark room's, for at most 100 updates.
		step(30);
		button(95);
		for (int i = 0; i < 100 && PlayScreen.state == 1; i++) {
			if (dialog() != null) {
				button(95);
			}
			step(1);
		}
	}

	/** A key in play, then the explorer's move and the enemies' turn. */
	private static void key(int code) {
		press(code);
		step(45);
	}

	private static void until(int state, int updates) {
		for (int i = 0; i < updates && PlayScreen.state != state; i++) {
			step(1);
		}
		assertEquals(state, PlayScreen.state);
	}

	/**
	 * Reflection errors are rethrown unchecked so that the helpers need no throws clause.
	 */
	private static Object get(String name) {
		try {
			java.lang.reflect.Field f = PlayScreen.class.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(screen());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private static String explorer() {
		ExplorerUnit e = (ExplorerUnit) get("explorer");
		return e.getPosX() + "," + e.getPosY();
	}

	/** The monsters as "type@x,y" in the list's order. */
	private static String monsters() {
		// The enemies come from the private EnemyManager field named control.
		ObjectList list = ((EnemyManager) get("control")).getEnemies();
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			Monster m = (Monster) list.get(i);
			b.append(i > 0 ? " " : "").append(m.type).append('@').append(m.getTileX()).append(',').append(m.getTileY());
		}
		return b.toString();
	}

	@Test
	public void everyRoomsSolutionReachesItsExit() {
		// Site 3 has 17 rooms, so its rooms are the level indices 0..16; the replay runs when a
		// solution was bought.
		wipe();
		// The same open screen is reused for all 17 rooms, because each clear moves on to the next
		// room.
		RecordStoreCache.write(Config.cache, 100, new byte[] { 3, 0, 0, 0, 15, 0 });
		open(-1, 5);
		for (int room = 0; room < 17; room++) {
			// The flag is set before each start, so every room opens into state 5 and replays its
			// solution.
			ShopMenu.purchased = true;
			start();
			assertEquals("room " + room, 5, PlayScreen.state);
			until(3, 3000);
			// Rooms 0 to 15 advance to room + 1 on stage 3. Room 16 is the last, so the next step
			// is stage 4, room 0.
			assertEquals(room < 16 ? 3 : 4, GameProgress.getInstance().getStage());
			assertEquals(room < 16 ? room + 1 : 0, GameProgress.getInstance().getRoom());
			// The reward offered after every fourth room is declined ("Không").
			for (int i = 0; i < 200 && PlayScreen.state == 3; i++) {
				if (dialog() != null) {
					button(93);
				}
				step(1);
			}
		}
	}

	@Test
	public void theExplorerMovesAndAWallStopsIt() {
		// From (1, 1), key 98 adds 1 to y and key 96 adds 1 to x. Key 156 is refused by the wall,
		// and the explorer stays at (1, 2).
		enter(0, 2);
		assertEquals(2, PlayScreen.state);
		assertEquals("1,1", explorer());
		key(98);
		assertEquals("1,2", explorer());
		key(156);
		assertEquals("a wall above (1,3)", "1,2", explorer());
		key(96);
		assertEquals("2,2", explorer());
	}

	@Test
	public void aTrapKillsAndChoiLaiRestartsTheRoomForAPlay() {
		// A step onto the trap leads to state 4. After 60 updates the middle key leads to state 1
		// and costs one life.
		enter(0, 2);
		int lives = Config.getLives();
		key(96);
		until(4, 100);
		step(60);
		button(95);
		until(1, 60);
		assertEquals(lives - 1, Config.getLives());
		start();
		assertEquals(2, PlayScreen.state);
		assertEquals("1,1", explorer());
		assertFalse("shown again", ((ExplorerUnit) get("explorer")).isHidden());
	}

	@Test
	public void theGateHoldsUntilTheSwitchOpensIt() {
		// Two steps right stop at (3, 1) before the gate. The detour works the switch, and the
		// same two steps then reach (4, 1).
		enter(0, 3);
		key(96);
		key(96);
		assertEquals("the closed gate", "3,1", explorer());
		key(97);
		key(98);
		key(99);
		key(96);
		key(96);
		assertEquals("4,1", explorer());
	}

	@Test
	public void aGuidedRoomTakesOnlyTheArrowsMove() {
		enter(0, 0);
		key(99);
		// The guided room moves only along the arrows, and the mummy takes two steps in that time.
		assertEquals("2,3", explorer());
		key(96);
		assertEquals("3,3", explorer());
		assertEquals("the mummy's two steps", "0@3,6", monsters());
	}

	@Test
	public void aType1MummyStepsUpBeforeItStepsAside() {
		enter(0, 5);
		// After one move of the explorer, the type 1 mummy is at (4, 2).
		key(98);
		assertEquals("1,2", explorer());
		assertEquals("1@4,2", monsters());
	}

	@Test
	public void twoMonstersOnOneTileLeaveOne() {
		enter(0, 6);
		// One step brings the type 2 and type 0 monsters onto one tile, and only the type 0
		// monster is left, at (4, 1).
		assertEquals("2@5,1 0@6,1", monsters());
		key(96);
		assertEquals("0@4,1", monsters());
	}

	@Test
	public void aMummyReachingTheExplorerKillsIt() {
		enter(0, 5);
		// Two waits bring the mummy to (3, 1). The third ends play in state 4.
		key(153);
		key(153);
		assertEquals("1@3,1", monsters());
		key(153);
		until(4, 100);
	}

	@Test
	public void withASwordTheExplorerKillsTheMummyAndSpendsTheSword() {
		wipe();
		// Index 1 of record 105 holds the sword count, here 1, and the kill spends it to 0.
		RecordStoreCache.write(Config.cache, 105, new byte[] { 0, 1, 0 });
		RecordStoreCache.write(Config.cache, 100, new byte[] { 0, 5, 0, 0, 15, 0 });
		open(-1, 5);
		start();
		key(153);
		key(153);
		key(153);
		step(40);
		assertEquals(2, PlayScreen.state);
		assertEquals("", monsters());
		assertEquals("1,1", explorer());
		assertEquals(0, RecordStoreCache.read(Config.cache, 105)[1]);
	}

	@Test
	public void exitWithSaveWritesTheRecordsAndPlayResumesThere() {
		enter(0, 5);
		key(98);
		// The first key opens the save question and the second answers it. Record 100 keeps stage
		// 0, room 5, record 102 starts with the explorer's (1, 2, 0), and record 104 holds {4, 2,
		// 1}.
		button(93);
		assertNotNull(dialog());
		button(94);
		step(2);
		assertTrue(screen() instanceof MainMenuScreen);
		assertNull("the question closed", dialog());
		assertEquals(0, RecordStoreCache.read(Config.cache, 100)[0]);
		assertEquals(5, RecordStoreCache.read(Config.cache, 100)[1]);
		byte[] explorer = RecordStoreCache.read(Config.cache, 102);
		assertArrayEquals(new byte[] { 1, 2, 0 }, new byte[] { explorer[0], explorer[1], explorer[2] });
		assertArrayEquals(new byte[] { 4, 2, 1 }, RecordStoreCache.read(Config.cache, 104));
		int lives = Config.getLives();
		// Opening again resumes at the saved spot with the mummy where it was and with no life
		// spent.
		open(-1, 5);
		assertEquals(2, PlayScreen.state);
		assertEquals(5, GameProgress.getInstance().getRoom());
		assertEquals("1,2", explorer());
		assertEquals("1@4,2", monsters());
		assertEquals("the saved play goes on", lives, Config.getLives());
		key(98);
		assertEquals("1,3", explorer());
	}

	@Test
	public void aDarkRoomShowsTheLightUntilALampIsUsed() {
		// Room 4 starts in mode 1. Key 142 with no lamp brings a dialog instead.
		enter(0, 4);
		assertEquals(1, GameProgress.getInstance().getMode());
		press(142);
		assertNotNull("no lamp: the player is told", dialog());
		button(95);
		assertNull(dialog());
		wipe();
		RecordStoreCache.write(Config.cache, 100, new byte[] { 0, 4, 0, 0, 15, 0 });
		// With one lamp at index 0 of record 105, key 142 switches to mode 0 and spends the lamp.
		RecordStoreCache.write(Config.cache, 105, new byte[] { 1, 0, 0 });
		open(-1, 5);
		start();
		press(142);
		assertNull(dialog());
		assertEquals("the lamp lights the room", 0, GameProgress.getInstance().getMode());
		assertEquals(0, RecordStoreCache.read(Config.cache, 105)[0]);
		// In a room that is already lit, the same key brings a dialog even when a lamp is held.
		enter(0, 5);
		press(142);
		assertNotNull("a lit room needs no lamp", dialog());
	}

	@Test
	public void aLightAnchoredByItsCentreLightsAroundThatPoint() {
		Highlight light = Highlight.getInstance();
		light.setState((byte) 0);
		// Centred on (100, 100), the clip starts at (64, 64). The far corner at (135, 135) is lit
		// too, so the clip is 72 by 72 around the point.
		light.place(100, 100, Graphics.HCENTER | Graphics.VCENTER);
		Image shot = Image.createImage(ScreenSize.width, ScreenSize.height);
		Graphics g = shot.getGraphics();
		light.setClip(g);
		assertEquals(64, g.getClipX());
		assertEquals(64, g.getClipY());
		g.setColor(0);
		g.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
		light.draw(g);
		int[] corners = new int[2];
		shot.getRGB(corners, 0, 1, 64, 64, 1, 1);
		shot.getRGB(corners, 1, 1, 135, 135, 1, 1);
		assertTrue("the light fills the clip", (corners[0] & 0xffffff) != 0 && (corners[1] & 0xffffff) != 0);
	}

	@Test
	public void aChunkThatCannotBeWrittenStaysReadableAndTheLastIndexStays() throws Exception {
		// Key 1 is written twice with a flush after each, and the store is then damaged as
		// described below.
		RecordStoreCache cache = RecordStoreCache.open("chunks", 16);
		RecordStoreCache.write(cache, 1, new byte[] { 1 });
		RecordStoreCache.flush(cache);
		RecordStoreCache.write(cache, 1, new byte[] { 2 });
		RecordStoreCache.flush(cache);
		// Record 4, the first chunk of key 1, is free now: take it away so that writing it fails.
		RecordStore store = RecordStore.openRecordStore("chunks", false);
		store.deleteRecord(4);
		store.closeRecordStore();
		RecordStoreCache.write(cache, 2, new byte[] { 3 });
		RecordStoreCache.flush(cache);
		// The open cache still returns what it was given, but a cache opened again has no key 2
		// and still reads key 1 as {2}.
		assertArrayEquals(new byte[] { 3 }, RecordStoreCache.read(cache, 2));
		RecordStoreCache saved = RecordStoreCache.open("chunks", 16);
		assertFalse(RecordStoreCache.contains(saved, 2));
		assertArrayEquals(new byte[] { 2 }, RecordStoreCache.read(saved, 1));
	}

	@Test
	public void theMeterRunningOutKillsTheExplorer() {
		enter(0, 2);
		// The meter loaded here reports done within two updates, and the explorer dies within 200
		// more.
		Ambience.getInstance().load(Level.concat(ByteCodec.toBytes(100), ByteCodec.toBytes(1)));
		step(2);
		assertTrue(Ambience.getInstance().isDone());
		until(4, 200);
	}

	@Test
	public void aNewCreatureIsShownByItsDialogBeforePlay() {
		wipe();
		// With seen at 0 the creature dialog comes after the intro. The middle key closes it, and
		// play starts within 100 updates.
		RecordStoreCache.write(Config.cache, 100, new byte[] { 0, 0, 0, 0, 0, 0 });
		open(-1, 5);
		step(30);
		button(95);
		for (int i = 0; i < 100 && dialog() == null; i++) {
			step(1);
		}
		assertTrue(dialog() instanceof Dialog);
		button(95);
		assertNull("\"Đóng\" closes it", dialog());
		until(2, 100);
	}

	@Test
	public void restartOnZeroInTheFirstRoomGoesBackToItsIntro() {
		enter(0, 0);
		// In the first room, key 148 and then key 94 go back to the intro in state 1, and start()
		// reaches play again.
		press(148);
		button(94);
		assertNull(dialog());
		assertEquals(1, PlayScreen.state);
		start();
		assertEquals(2, PlayScreen.state);
	}
}
