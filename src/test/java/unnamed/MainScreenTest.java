/*
 * Opens MainScreen as role 7 and checks which of its four states it starts in, and how each state
 * moves on through soft keys and updates. The start state is chosen from the progress records that
 * progress() writes into Config.cache, together with the role opened from (5 gives the stage-won
 * scene). Assertions look through reflection: button() reads a soft button as "label/value", and
 * field() reads private state such as the plane position. Records are wiped before and after every
 * test, so each test sets up the save it needs.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.MicroEmulator;

import com.mg.smsgame.main.GameData;
import com.mg.smsgame.main.GameTest;
import com.mg.smsgame.main.MainMenuScreen;

/**
 * MainScreen (role 7) as the game opens it: the story and guide, the travel map, the stage-won
 * scene and the ending.
 */
public class MainScreenTest extends GameTest {
	/**
	 * These are the record keys that the ending must remove, as assertWiped checks.
	 */
	private static final int[] PROGRESS = { 100, 101, 102, 103, 104, 105 };

	@Before
	@After
	public void clean() {
		wipe();
	}

	/** The label and id of a soft button (0 left, 1 middle, 2 right), or null. */
	private static String button(GameScreen s, int i) throws Exception {
		// The buttons array is typed Scene[] but holds Command objects, which are cast back to
		// read their label and value.
		java.lang.reflect.Field f = GameScreen.class.getDeclaredField("buttons");
		f.setAccessible(true);
		Command c = (Command) ((Scene[]) f.get(s))[i];
		return c == null ? null : c.getLabel() + "/" + c.getValue();
	}

	/**
	 * Only fields declared on the object's own runtime class are found here, not inherited ones.
	 */
	private static Object field(Object o, String name) throws Exception {
		java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** Presses a soft key and runs the updates until its command has gone out. */
	private static void fire(int key) {
		press(key);
		step(3);
	}

	/**
	 * Runs at most 40 updates. On failure the message names the class that is showing instead.
	 */
	private static void stepUntil(Class screenClass) {
		for (int i = 0; i < 40 && !screenClass.isInstance(screen()); i++) {
			step(1);
		}
		assertTrue(screen().getClass().getName(), screenClass.isInstance(screen()));
	}

	/** Writes record 100 as PlayScreen saves it: stage, room, phase, mode, seen, bonus. */
	private static void progress(int stage, int room, int bonus) {
		// Phase is fixed at 1 and mode and seen at 0. Values above 127 wrap when cast to byte.
		RecordStoreCache.write(Config.cache, 100, new byte[] { (byte) stage, (byte) room, 1, 0, 0, (byte) bonus });
	}

	private static MainScreen main() {
		return (MainScreen) screen();
	}

	@Test
	public void newGameShowsTheStoryThenTheGuideThenTheMap() throws Exception {
		// With no record the screen starts in state 0, the story dialog, whose middle button has
		// the value 3.
		open(-1, 7);
		assertEquals(0, main().state);
		assertEquals("Cốt Truyện", field(dialog(), "title"));
		assertEquals("Bỏ qua/3", button(dialog(), 1));
		// Reads down until the selection leaves 0, at most 80 presses. The middle button keeps its
		// value but changes its label, and pressing the other key brings the first label back.
		for (int i = 0; i < 80 && ((Dialog) dialog()).getSelection() == 0; i++) {
			press(98);
		}
		assertEquals("read to the end", "Tiếp tục/3", button(dialog(), 1));
		press(99);
		assertEquals("Bỏ qua/3", button(dialog(), 1));
		// The same middle value leads on to the guide, whose button has the value 2. Finishing the
		// guide closes the dialog and leaves the map in state 1.
		fire(95);
		assertEquals("Hướng dẫn", field(dialog(), "title"));
		assertEquals("Bỏ qua/2", button(dialog(), 1));
		for (int i = 0; i < 200 && ((Dialog) dialog()).getSelection() == 0; i++) {
			press(98);
		}
		assertEquals("Tiếp tục/2", button(dialog(), 1));
		fire(95);
		assertNull(dialog());
		assertEquals(1, main().state);
		assertEquals("Thông tin/5", button(screen(), 0));
		// The middle button appears only once the plane has reached its site.
		assertNull("no entry before the plane arrives", button(screen(), 1));
		assertEquals("Thoát/1", button(screen(), 2));
	}

	@Test
	public void theMapFliesToTheSiteAndEnterStartsPlay() throws Exception {
		// From site 1 to site 2 the plane has further to go across than up.
		progress(2, 5, 0);
		open(-1, 7);
		assertEquals(1, main().state);
		// Every update until the middle button appears must find the map unfinished, so the button
		// and the map finishing arrive together.
		ExplorerMap map = (ExplorerMap) field(main(), "explorerMap");
		for (int i = 0; i < 200 && button(screen(), 1) == null; i++) {
			assertFalse(map.isFinished());
			step(1);
		}
		assertTrue(map.isFinished());
		// The plane stops on ExplorerMap.SITES[2], the site of stage 2 in the record.
		assertArrayEquals(ExplorerMap.SITES[2], new int[] { ((Integer) field(map, "planeX")).intValue(),
				((Integer) field(map, "planeY")).intValue() });
		assertEquals("Vào/0", button(screen(), 1));
		fire(95);
		stepUntil(PlayScreen.class);
		// Entering carries the stage and room from the record into play.
		assertEquals(2, GameProgress.getInstance().getStage());
		assertEquals(5, GameProgress.getInstance().getRoom());
	}

	@Test
	public void infoShowsTheSiteOfTheLastRoomOfTheLastSiteAndCloses() throws Exception {
		// Room 16 is past the five entries of the site tables: they are indexed by the site.
		progress(4, 16, 0);
		open(-1, 7);
		// The info text comes from levelDescriptions[4], which is indexed by the stage.
		fire(94);
		assertEquals("Thông Tin", field(dialog(), "title"));
		assertEquals(GameData.levelDescriptions[4], field(field(dialog(), "text"), "text"));
		assertEquals("Đóng/6", button(dialog(), 1));
		fire(95);
		assertNull(dialog());
		assertEquals(1, main().state);
	}

	@Test
	public void exitResetsTheProgressAndGoesToTheMenu() throws Exception {
		// Exit resets the stage and room in memory, but record 100 on the cache stays.
		progress(2, 3, 0);
		open(-1, 7);
		fire(93);
		stepUntil(MainMenuScreen.class);
		assertEquals(0, GameProgress.getInstance().getStage());
		assertEquals(0, GameProgress.getInstance().getRoom());
		assertTrue("the save stays", RecordStoreCache.contains(Config.cache, 100));
	}

	@Test
	public void stageWonPlaysToItsButtonWhichOpensTheBoardWithTheSave() throws Exception {
		// As PlayScreen opens it after the clear that finished site 0.
		progress(1, 0, 1);
		// load() makes getStage() read 1 from the record, so objectIndex becomes 0. Opening from
		// role 5 then gives state 3.
		GameProgress.getInstance().load();
		ExplorerStairScene.objectIndex = GameProgress.getInstance().getStage() - 1;
		Config.setStage(1);
		open(5, 7);
		assertEquals(3, main().state);
		ExplorerStairScene scene = (ExplorerStairScene) field(main(), "stage");
		// No middle button may show while the scene runs. One more update after it finishes brings
		// the button with the value 4.
		for (int i = 0; i < 200 && !scene.finished; i++) {
			assertNull(button(screen(), 1));
			step(1);
		}
		step(1);
		assertEquals("Mở Ngăn chứa/4", button(screen(), 1));
		// Progress is reset before firing, so the stage of 1 seen afterwards must come from the
		// save and not from memory. chestOpened is static and is cleared in finally so it cannot
		// leak into other tests.
		GameProgress.getInstance().reset();
		MainScreen.chestOpened = false;
		try {
			fire(95);
			assertTrue(MainScreen.chestOpened);
			stepUntil(com.mg.smsgame.main.BoardLevel.class);
		} finally {
			MainScreen.chestOpened = false;
		}
		assertEquals("back to role 7 after the board", 7, ((LevelScreen) screen()).getReturnRole());
		assertEquals("the save slot restored", 1, GameProgress.getInstance().getStage());
		assertEquals(1, SaveSlot.getSlot());
	}

	private static void playEndingToItsDialog() throws Exception {
		// Stage 5 with bonus 1, plus one-byte records 101 to 105, gives state 2, the ending. Its
		// MessageDialog offers the value 7 on the left and 1 on the right.
		progress(5, 0, 1);
		for (int i = 101; i <= 105; i++) {
			RecordStoreCache.write(Config.cache, i, new byte[] { 1 });
		}
		open(-1, 7);
		assertEquals(2, main().state);
		for (int i = 0; i < 600 && dialog() == null; i++) {
			step(1);
		}
		assertTrue(dialog() instanceof MessageDialog);
		assertEquals("Có/7", button(dialog(), 0));
		assertEquals("Không/1", button(dialog(), 2));
	}

	/**
	 * All six records must be gone, the stage must be 0 and the save slot 1.
	 */
	private static void assertWiped() {
		for (int i = 0; i < PROGRESS.length; i++) {
			assertFalse("record " + PROGRESS[i], RecordStoreCache.contains(Config.cache, PROGRESS[i]));
		}
		assertEquals(0, GameProgress.getInstance().getStage());
		assertEquals(1, SaveSlot.getSlot());
	}

	@Test
	public void endingNoWipesAndReturnsToTheMenu() throws Exception {
		playEndingToItsDialog();
		fire(93);
		stepUntil(MainMenuScreen.class);
		assertNull(dialog());
		assertWiped();
	}

	@Test
	public void endingYesWipesAsksForThePortalAndEndsTheMidlet() throws Exception {
		playEndingToItsDialog();
		// The host's own answer to notifyDestroyed would start its launcher in place of the game,
		// so the emulator is stood in for while the command runs.
		final MicroEmulator host = MIDletBridge.getMicroEmulator();
		// The current context is kept so it can be registered again after the host has been
		// swapped back.
		MIDletContext context = MIDletBridge.getMIDletContext(midlet);
		final StringBuffer asked = new StringBuffer();
		// The proxy records platformRequest and answers false, notes notifyDestroyed, swallows
		// every *Destroyed call and destroyMIDletContext, and forwards all other calls to the real
		// host by reflection.
		MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { MicroEmulator.class }, new InvocationHandler() {
					public Object invoke(Object p, Method m, Object[] a) throws Throwable {
						if (m.getName().equals("platformRequest")) {
							asked.append(a[0]).append(' ');
							return Boolean.FALSE;
						}
						if (m.getName().equals("notifyDestroyed")) {
							asked.append("destroyed");
						}
						if (m.getName().endsWith("Destroyed") || m.getName().equals("destroyMIDletContext")) {
							return null;
						}
						return m.invoke(host, a);
					}
				}));
		try {
			fire(94);
		} finally {
			MIDletBridge.setMicroEmulator(host);
			MIDletBridge.registerMIDletContext(context);
		}
		// The expected string has the request first and "destroyed" second, so the portal is asked
		// for before the MIDlet ends.
		assertEquals("http://portal.example destroyed", asked.toString());
		assertNull(dialog());
		assertWiped();
	}

	@Test
	public void theStartStateComesFromRecord100() throws Exception {
		// Each open() reads the record afresh, so rewriting record 100 between opens changes the
		// start state.
		open(-1, 7);
		assertEquals("no record: the story", 0, main().state);
		progress(4, 16, 0);
		open(-1, 7);
		assertEquals("a site left: the map", 1, main().state);
		progress(5, 0, 1);
		open(-1, 7);
		assertEquals("every site done: the ending", 2, main().state);
		// objectIndex is set before opening from role 5, which selects state 3.
		ExplorerStairScene.objectIndex = 4;
		open(5, 7);
		assertEquals("type 5: the stage won", 3, main().state);
	}

	@Test
	public void theEndingPlaneStopsOnItsSpotAndTheDialogFollowsTenUpdatesLater() throws Exception {
		progress(5, 0, 1);
		open(-1, 7);
		MainScreen m = main();
		// Waits at most 600 updates for the private finished flag.
		for (int i = 0; i < 600 && !((Boolean) field(m, "finished")).booleanValue(); i++) {
			step(1);
		}
		// The plane stops at an offset of (46, 85) from the map origin, and the label is centred
		// on the plane's x.
		assertEquals(((Integer) field(m, "mapX")).intValue() + 46, ((Integer) field(m, "planeX")).intValue());
		assertEquals(((Integer) field(m, "mapY")).intValue() + 85, ((Integer) field(m, "planeY")).intValue());
		assertEquals("the label under the plane", field(m, "planeX"), field(m, "centerX"));
		// The dialog appears on exactly the 10th update after the plane stops and not on the 9th.
		step(9);
		assertNull(dialog());
		step(1);
		assertNotNull(dialog());
	}

	@Test
	public void theStairSceneClimbsOpensGrowsThenShowsTheActor() {
		ExplorerStairScene.objectIndex = 4;
		ExplorerStairScene scene = new ExplorerStairScene();
		// Appends each new state digit as it changes, so the result must be 0123 with no state
		// skipped or repeated. The char arithmetic works only for single-digit states.
		StringBuffer order = new StringBuffer().append(scene.state);
		for (int i = 0; i < 200 && !scene.finished; i++) {
			scene.update();
			if (scene.state != order.charAt(order.length() - 1) - '0') {
				order.append(scene.state);
			}
		}
		assertEquals("0123", order.toString());
		// One more update after finishing leaves the scene in state 3.
		scene.update();
		assertEquals(3, scene.state);
		Image shot = Image.createImage(ScreenSize.width, ScreenSize.height);
		Graphics g = shot.getGraphics();
		// The caller's colour is magenta before paintAt. Because no pixel ends up magenta, the
		// scene sets its own colours before any fill.
		g.setColor(0xff00ff);
		scene.paintAt(g, 0, 0);
		int[] rgb = new int[ScreenSize.width * ScreenSize.height];
		shot.getRGB(rgb, 0, ScreenSize.width, 0, 0, ScreenSize.width, ScreenSize.height);
		for (int i = 0; i < rgb.length; i++) {
			assertFalse("nothing is filled in the caller's colour", (rgb[i] & 0xffffff) == 0xff00ff);
		}
	}
}
