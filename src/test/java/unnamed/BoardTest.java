/*
 * Plays real rooms to reach the reward dialog, the stage-won scene and the item board: it starts
 * play in a room, marks the explorer finished and steps the game. The board is a grid of nine
 * slots, 0 to 8, with a cursor. Keys 99, 98, 97 and 96 move it up, down, left and right with
 * wrapping, and 95 opens a slot or, once one is open, leaves the board.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import com.mg.smsgame.main.BoardLevel;
import com.mg.smsgame.main.GameTest;

/**
 * The reward after a stage clear, the stage-won path and the item board, driven as the game runs.
 */
public class BoardTest extends GameTest {

	@After
	public void back() {
		// A board left unopened keeps its reward for the next one.
		Config.takeReward();
		wipe();
		open(-1, 2);
	}

	/**
	 * Puts the progress on a room of site 0, starts play there and clears it by the explorer's
	 * finished flag; returns once the clear has led to a dialog, another screen or the next intro.
	 */
	private static void clearRoom(int room) throws Exception {
		// Byte 1 of record 100 picks the room; open(2, 5) then asks for the play screen.
		RecordStoreCache.write(Config.cache, 100, new byte[] { 0, (byte) room, 0, 0, 0, 0 });
		open(2, 5);
		// Fire dismisses the intro and any dialog until play is in state 2 with nothing over it,
		// giving up after 300 presses.
		for (int i = 0; i < 300 && (PlayScreen.state != 2 || dialog() != null); i++) {
			press(95);
		}
		assertEquals("play started", 2, PlayScreen.state);
		java.lang.reflect.Field f = PlayScreen.class.getDeclaredField("explorer");
		f.setAccessible(true);
		((ExplorerUnit) f.get(screen())).finished = true;
		step(1);
		assertEquals(3, PlayScreen.state);
		for (int i = 0; i < 300 && dialog() == null && PlayScreen.state == 3 && screen() instanceof PlayScreen; i++) {
			step(1);
		}
	}

	/**
	 * Runs updates until a screen of this type shows and the screen-change effect is over.
	 */
	private static void until(Class type) {
		GameBase game = DialogManager.getInstance().game;
		// Also waits until the screen-change effect in currentBackground is no longer active
		// before returning.
		for (int i = 0; i < 300 && !(type.isInstance(screen()) && (game.currentBackground == null || !game.currentBackground.isActive())); i++) {
			step(1);
		}
		assertTrue(String.valueOf(screen()), type.isInstance(screen()));
	}

	private static byte record90(int index) {
		return RecordStoreCache.read(Config.cache, 90)[index];
	}

	/**
	 * Clears room 3 of site 0 (room 4 carries a reward), answers "Có" and returns on the board.
	 */
	private static LevelScreen boardAfterReward() throws Exception {
		clearRoom(3);
		assertTrue("the reward dialog shows", dialog() instanceof MessageDialog);
		press(94);
		step(3);
		until(BoardLevel.class);
		return (LevelScreen) screen();
	}

	@Test
	public void yesAppliesTheRewardAndOpensTheBoardThatReturnsToPlay() throws Exception {
		int lives = Config.getLives();
		LevelScreen board = boardAfterReward();
		assertNull("the dialog closed", dialog());
		// Return role 5 is play, where the board leads back.
		assertEquals(5, board.getReturnRole());
		assertEquals("item 0 received", 1, record90(2));
				// The first fire opens a slot, as getItem shows; the second leaves the board.
				press(95);
		assertEquals(0, board.getItem());
		press(95);
		until(PlayScreen.class);
		assertEquals("next map intro", 1, PlayScreen.state);
		assertEquals(4, GameProgress.getInstance().getRoom());
		assertEquals("the play goes on without a new one", lives - 1, Config.getLives());
	}

	@Test
	public void noGoesOnToTheNextIntroWithoutTheReward() throws Exception {
		clearRoom(3);
		assertTrue(dialog() instanceof MessageDialog);
		press(93);
		step(3);
		assertNull(dialog());
		step(1);
		assertTrue(screen() instanceof PlayScreen);
		assertEquals(1, PlayScreen.state);
		assertEquals(4, GameProgress.getInstance().getRoom());
		// Byte 2 of record 90 stays 0: no item was received.
		assertEquals(0, record90(2));
		assertEquals(0, Config.getReward());
	}

	@Test
	public void noDialogOnceEveryRewardIsReceived() throws Exception {
		for (int i = 0; i < 4; i++) {
			// Receiving rewards 0 to 3 leaves none, so takeReward then reports -1.
			Config.applyReward(i);
		}
		Config.takeReward();
		assertEquals(-1, Config.getReward());
		clearRoom(3);
		assertNull(dialog());
		assertTrue(screen() instanceof PlayScreen);
		assertEquals(1, PlayScreen.state);
	}

	@Test
	public void aRoomWithoutARewardGoesStraightOn() throws Exception {
		clearRoom(5);
		assertNull(dialog());
		assertEquals(1, PlayScreen.state);
		assertEquals(6, GameProgress.getInstance().getRoom());
	}

	@Test
	public void theSitesLastRoomOpensTheStageWonSceneWhoseButtonOpensTheBoard() throws Exception {
		// ROOMS[0] - 1 is the last room of site 0.
		clearRoom(GameProgress.ROOMS[0] - 1);
		until(MainScreen.class);
		MainScreen won = (MainScreen) screen();
		assertEquals(3, won.state);
		assertEquals(0, ExplorerStairScene.objectIndex);
		assertEquals("left unfinished", 1, record90(1));
		// The middle button appears only after the scene has run for a while; up to 600 updates.
		for (int i = 0; i < 600 && !won.hasMiddleButton(); i++) {
			step(1);
		}
		press(95);
		step(3);
		until(BoardLevel.class);
		LevelScreen board = (LevelScreen) screen();
		// Return role 7 leads back to MainScreen, here in its site-map state 1.
		assertEquals(7, board.getReturnRole());
		press(95);
		assertEquals("the next item is applied on opening", 0, board.getItem());
		assertEquals(1, record90(2));
		press(95);
		until(MainScreen.class);
		assertEquals("the site map", 1, ((MainScreen) screen()).state);
		assertEquals(1, GameProgress.getInstance().getStage());
	}

	@Test
	public void theBoardsSlotAfterEachKeyThenOpenShowsTheItem() throws Exception {
		LevelScreen board = boardAfterReward();
				// Trace from slot 4: up to 1, right to 2, right wraps to 3, down to 6, left to 5,
				// 4 and 3, then down to 6.
				int[] keys = { 99, 96, 96, 98, 97, 97, 97, 98 };
		int[] slots = { 1, 2, 3, 6, 5, 4, 3, 6 };
		for (int i = 0; i < keys.length; i++) {
			press(keys[i]);
			assertEquals("after key " + i, slots[i], board.getCursor());
		}
		assertArrayEquals(new String[] { "Ch\u1ecdn m\u1ed9t \u00f4 \u0111\u1ec3 m\u1edf" }, board.statusBar.getContent());
		// Uses the slot's own screen coordinates, so the tap opens slot 8 wherever the cursor is.
		tap(board.x[8], board.y[8]);
		assertEquals(8, board.getOpened());
		assertEquals(0, board.getItem());
		assertArrayEquals(new String[] { "Ng\u1ecdc L\u1ee5c B\u1ea3o" }, board.statusBar.getContent());
		press(99);
		assertEquals("the cursor stays once open", 8, board.getCursor());
		assertTrue(screen() == board);
	}

	@Test
	public void neighborsWrapAtTheEdgesAndRunThroughEverySlot() throws Exception {
		LevelScreen board = new BoardLevel(2);
		int[][] n = board.neighbors;
		// n[s][d] is the slot reached from s in direction d, where 0 is up, 1 right, 2 down and 3
		// left; from slot 0, up and left both wrap to 8.
		assertArrayEquals(new int[] { 8, 1, 3, 8 }, n[0]);
		assertArrayEquals(new int[] { 5, 0, 0, 7 }, n[8]);
		assertEquals(7, n[2][0]);
		assertEquals(3, n[2][1]);
		assertEquals(1, n[6][2]);
		assertEquals(5, n[6][3]);
		for (int d = 0; d < 4; d++) {
			int seen = 0;
			int s = 4;
			for (int i = 0; i < 9; i++) {
				seen |= 1 << s;
				// (d + 2) % 4 is the opposite direction, so every move can be undone.
				assertEquals("back by the opposite key", s, n[n[s][d]][(d + 2) % 4]);
				s = n[s][d];
			}
			assertEquals(4, s);
			// 511 has bits 0 to 8 set: nine steps visit every slot once and end back on 4.
			assertEquals(511, seen);
		}
	}

	@Test
	public void aKeypadKeyMovesOnceAndFiveOpensWithoutLeaving() throws Exception {
		LevelScreen board = boardAfterReward();
				// Two keys pressed in the same update still move the cursor only once, from 4 to
				// 1.
				ScreenSize.keyStates[150] = 2;
		press(99);
		assertEquals(1, board.getCursor());
		// 153 together with fire opens the cursor's slot, 1, and after three more updates the
		// board is still showing.
		ScreenSize.keyStates[153] = 2;
		press(95);
		assertEquals(1, board.getOpened());
		step(3);
		assertTrue(screen() == board);
	}
}
