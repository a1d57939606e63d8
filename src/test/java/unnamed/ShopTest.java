/*
 * Drives the shop, SMS purchases, the bought solution replay and the play allowance through the
 * running screens. Connection records every SMS sent and answers according to setPaid, so each
 * purchase test sets that flag before buying. The dialog text is read with text(), which joins the
 * trimmed lines of the private content field. Between tests the paid and purchased flags are
 * cleared, the records wiped and the menu reopened. Bought items land in record 105, and plays are
 * counted by Config.getLives().
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.microemu.cldc.sms.Connection;

import com.mg.smsgame.main.Action;
import com.mg.smsgame.main.GameData;
import com.mg.smsgame.main.GameTest;
import com.mg.smsgame.main.MainMenuScreen;

/**
 * The shop, purchases through the SMS stand-in, the solution replay and the play allowance, driven
 * through the running screens.
 */
public class ShopTest extends GameTest {

	@After
	public void clean() {
		// Clears both static flags before wiping, so the next test starts unpaid and with no
		// replay pending.
		Connection.setPaid(false);
		ShopMenu.purchased = false;
		wipe();
		open(-1, 2);
	}

	/** A soft key press and the updates until its button fires. */
	private static void fire(int key) {
		press(key);
		step(3);
	}

	private static Object get(Object o, String name) throws Exception {
		// Walks from the runtime class up through its superclasses, so fields inherited from a
		// base dialog are found. It fails only after Object has been searched.
		for (Class c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}

	/**
	 * Returns null when no dialog is open. Otherwise each line is trimmed and followed by one
	 * space, so checks use indexOf rather than equality.
	 */
	private static String text() throws Exception {
		if (dialog() == null) {
			return null;
		}
		StringBuffer b = new StringBuffer();
		String[] lines = (String[]) get(get(dialog(), "content"), "lines");
		for (int i = 0; i < lines.length; i++) {
			b.append(lines[i].trim()).append(' ');
		}
		return b.toString();
	}

	private static String lastSms() {
		return (String) Connection.getSent().lastElement();
	}

	/**
	 * Opens role 4 from the given role and runs 40 updates for the screen-change effect.
	 */
	private static ShopMenu shop(int from) {
		open(from, 4);
		step(40);
		return (ShopMenu) screen();
	}

	/** Buys the selected item: "mua", then "Có" in the confirm dialog. */
	private static void buy() {
		fire(94);
		fire(94);
	}

	/** Play on room 2 (no monsters, every creature already introduced). */
	private static PlayScreen play() {
		// A record already in place is kept, so a test that seeded its own progress is not
		// overwritten.
		if (!RecordStoreCache.contains(Config.cache, 100)) {
			RecordStoreCache.write(Config.cache, 100, new byte[] { 0, 2, 0, 0, 15, 0 });
		}
		open(-1, 5);
		step(20);
		fire(95);
		step(40);
		// After 20 updates the middle key leaves the intro, and 40 more must reach play in state
		// 2.
		assertEquals(2, PlayScreen.state);
		return (PlayScreen) screen();
	}

	/** Plays on until the meter runs out and the explorer dies. */
	private static void die() {
		// Allows up to 4000 updates for the meter to run out, then 60 more for the death to
		// settle.
		for (int i = 0; i < 4000 && PlayScreen.state != 4; i++) {
			step(1);
		}
		assertEquals(4, PlayScreen.state);
		step(60);
	}

	@Test
	public void browseMovesSelectionCursorAndDescription() throws Exception {
		ShopMenu shop = shop(2);
		assertEquals("shop", MusicPlayer.getInstance().getName());
		assertTrue(MusicPlayer.getInstance().isPlaying());
		TileAnimation cursor = (TileAnimation) get(shop, "cursor");
		int[][] icons = (int[][]) get(shop, "iconPositions");
		// The cursor must change frame within 4 updates.
		int frame = cursor.frameIndex;
		step(4);
		assertTrue("the cursor animates", frame != cursor.frameIndex);
		press(96);
		// Key 96 selects item 1, and the cursor's x becomes that icon's x plus the shop's originX.
		assertEquals(1, ShopMenu.getSelectedIndex(shop));
		assertEquals(icons[1][0] + ((Integer) get(shop, "originX")).intValue(), cursor.getPosX());
		press(98);
		press(99);
		assertEquals("up and down wrap to the same item", 1, ShopMenu.getSelectedIndex(shop));
		press(97);
		press(97);
		assertEquals(2, ShopMenu.getSelectedIndex(shop));
		// The description shows the hint text of the selected item, wrapped to the screen width.
		assertArrayEquals(Fonts.wrapText(GameData.hintTexts[2], ScreenSize.width), (String[]) get(shop, "descriptionLines"));
	}

	@Test
	public void buyUnpaidTellsThePlayerAndKeepsTheCounts() throws Exception {
		ShopMenu shop = shop(2);
		// The first key 94 opens the confirm, and 93 closes it with nothing sent.
		fire(94);
		assertTrue(text().indexOf("Bạn có chắc chắn muốn mua món đồ này không?") >= 0);
		fire(93);
		assertNull("Không closes the confirm", dialog());
		int sent = Connection.getSent().size();
		buy();
		// An unpaid purchase still sends exactly one SMS. It fails, returns to the same shop
		// screen and creates no record 105.
		assertEquals(sent + 1, Connection.getSent().size());
		assertEquals("sms://17531 LANGMO SQL 0", lastSms());
		assertTrue(text().indexOf("không thành công") >= 0);
		fire(95);
		assertNull(dialog());
		assertTrue(screen() == shop);
		assertFalse(RecordStoreCache.contains(Config.cache, 105));
	}

	@Test
	public void paidLampsAndSwordsGoToRecord105() throws Exception {
		Connection.setPaid(true);
		shop(2);
		buy();
		assertTrue(text().indexOf("thành công") >= 0);
		fire(95);
		press(96);
		buy();
		fire(95);
		// Starting with no record, the first item adds 2 at index 0 and the second adds 3 at index
		// 1.
		assertArrayEquals(new byte[] { 2, 3, 0 }, RecordStoreCache.read(Config.cache, 105));
	}

	@Test
	public void backReturnsToTheMenuOrToPlay() throws Exception {
		// Back from a shop opened from the menu returns to the menu.
		shop(2);
		fire(93);
		step(2);
		assertTrue(screen() instanceof MainMenuScreen);

		// A shop entered from play returns to the same play in state 2, with no life spent.
		play();
		int lives = Config.getLives();
		fire(94);
		step(40);
		assertTrue(screen() instanceof ShopMenu);
		fire(93);
		step(2);
		assertTrue(screen() instanceof PlayScreen);
		assertEquals(2, PlayScreen.state);
		assertEquals("the play left for the shop goes on", lives, Config.getLives());
	}

	@Test
	public void guideBoughtInPlayReplaysTheSolutionToTheExit() throws Exception {
		// Buying in play sets ShopMenu.purchased and switches play to state 5, which replays the
		// solution.
		play();
		fire(94);
		step(40);
		press(97);
		Connection.setPaid(true);
		buy();
		assertTrue(ShopMenu.purchased);
		assertTrue(text().indexOf("thành công") >= 0);
		fire(95);
		PlayScreen p = (PlayScreen) screen();
		assertEquals(5, PlayScreen.state);
		ExplorerUnit explorer = (ExplorerUnit) get(p, "explorer");
		for (int i = 0; i < 600 && PlayScreen.state == 5; i++) {
			step(1);
		}
		// The replay walks to x = 7, clears the room into state 3, clears the flag and moves on to
		// room 3.
		assertEquals(3, PlayScreen.state);
		assertEquals(7, explorer.getPosX());
		assertFalse(ShopMenu.purchased);
		assertEquals(3, GameProgress.getInstance().getRoom());
	}

	@Test
	public void playsSpentToNoneOfferThePurchaseAndTheMenu() throws Exception {
		PlayScreen p = play();
		// Entering play has already spent one play, so the count starts at START_LIVES - 1.
		assertEquals(Config.START_LIVES - 1, Config.getLives());
		// Each death and retry costs one play, until none is left.
		for (int left = Config.getLives(); left > 0; left--) {
			die();
			fire(95);
			step(40);
			assertEquals(left - 1, Config.getLives());
			fire(95);
			step(40);
		}
		die();
		// With no play left, death offers no retry button but a purchase message. An unpaid
		// purchase fails and the message comes back with 0 plays.
		assertFalse("no retry without a play", p.hasMiddleButton());
		assertTrue(text().indexOf("Bạn đã chơi hết số lần cho phép") >= 0);
		fire(94);
		assertEquals("sms://17531 LANGMO man MAZE", lastSms());
		assertTrue(text().indexOf("không thành công") >= 0);
		fire(95);
		step(2);
		assertTrue(text().indexOf("Bạn đã chơi hết số lần cho phép") >= 0);
		assertEquals(0, Config.getLives());
		fire(93);
		step(2);
		assertTrue(screen() instanceof MainMenuScreen);
	}

	@Test
	public void boughtPlaysGoOnWithTheRetry() throws Exception {
		// This sets the count to exactly 1, which play() then spends.
		Config.addLives(1 - Config.getLives());
		play();
		die();
		Connection.setPaid(true);
		fire(94);
		fire(95);
		step(40);
		assertEquals(1, PlayScreen.state);
		// A paid purchase after death goes back to the intro with ScreenHandler.PLAYS - 1 plays,
		// because the retry spends one of those bought.
		assertEquals(ScreenHandler.PLAYS - 1, Config.getLives());
	}

	@Test
	public void restartWithNoPlayLeftOffersThePurchase() throws Exception {
		Config.addLives(1 - Config.getLives());
		GameProgress.getInstance().nextStage();
		play();
		assertEquals(0, Config.getLives());
		// With no play left, key 148 offers the purchase rather than a restart, and a paid
		// purchase returns to the intro.
		press(148);
		assertTrue(text().indexOf("mua mạng chơi") >= 0);
		Connection.setPaid(true);
		fire(94);
		fire(95);
		step(2);
		assertEquals(1, PlayScreen.state);
		assertEquals(ScreenHandler.PLAYS - 1, Config.getLives());
	}

	@Test
	public void unpaidRunsNoAction() {
		final boolean[] ran = new boolean[1];
		// An unpaid execute returns false and never runs the action. The dialog it leaves open is
		// closed afterwards.
		assertFalse(Navigator.execute("SQL", 1, new Action() {
			public void run() {
				ran[0] = true;
			}
		}));
		assertFalse(ran[0]);
		DialogManager.getInstance().close(false);
	}

	@Test
	public void noPlayLeftBlocksPlay() throws Exception {
		// This sets the count to 0, so play is blocked behind the message.
		Config.addLives(-Config.getLives());
		open(-1, 5);
		step(20);
		assertTrue(text().indexOf("Bạn đã chơi hết số lần cho phép") >= 0);
		// Closing the message is not enough: the next update asks again, and the screen stays in
		// state 1.
		DialogManager.getInstance().close(false);
		step(1);
		assertTrue("asked again", dialog() != null);
		assertEquals(1, PlayScreen.state);
		assertEquals(0, Config.getLives());
	}
}
