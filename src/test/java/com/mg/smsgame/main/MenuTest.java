/*
 * Drives the main menu through the real game loop. Code 98 moves down, 99 up and 95 fires; in
 * dialogs 94 fires the left button and 93 the right. Each test starts from menu(save), which wipes
 * the store and, when asked, writes the progress records so the menu has its Continue row. clean
 * wipes again afterwards and puts back the emulator that spyRequests replaced.
 */
package com.mg.smsgame.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.cldc.sms.Connection;

import unnamed.Config;
import unnamed.Dialog;
import unnamed.DialogManager;
import unnamed.MainScreen;
import unnamed.MessageDialog;
import unnamed.PlayScreen;
import unnamed.RecordStoreCache;
import unnamed.Rect;
import unnamed.ScreenSize;
import unnamed.ShopMenu;
import unnamed.TextList;
import unnamed.TimedScene;

/**
 * The main menu's rows chosen with the keys as the running game takes them, and the dialogs they
 * open.
 */
public class MenuTest extends GameTest {
	/**
	 * Record ids that are written together to stand for a saved game.
	 */
	private static final int[] PROGRESS = { 100, 101, 102, 103, 104, 105 };
	/**
	 * Every argument passed to platformRequest while the spy is on, in order.
	 */
	private Vector requests = new Vector();
	/**
	 * Set only by spyRequests; JUnit makes a new instance for each test, so clean restores the
	 * emulator only where a test replaced it.
	 */
	private MicroEmulator host;
	private boolean failRequests;

	@After
	public void clean() {
		if (host != null) {
			MIDletBridge.setMicroEmulator(host);
		}
		wipe();
		// Back on the main menu, so the next test starts on the screen that startHost left.
		open(-1, 2);
	}

	/** Opens the menu as the game shows it, with or without a save. */
	private static MainMenuScreen menu(boolean save) {
		wipe();
		if (save) {
			for (int i = 0; i < PROGRESS.length; i++) {
				// Six bytes each; continueFollowsTheRecords changes byte 2 and record 102 to steer
				// Continue.
				RecordStoreCache.write(Config.cache, PROGRESS[i], new byte[] { 0, 2, 0, 0, 0, 0 });
			}
			RecordStoreCache.flush(Config.cache);
		}
		open(-1, 2);
		return (MainMenuScreen) screen();
	}

	/** Moves down to the row and fires it. */
	private static void choose(int row) {
		// Counts from the current selection, not from the top.
		for (int i = 0; i < row; i++) {
			press(98);
		}
		press(95);
	}

	/** Presses a dialog's soft key and runs the updates until its command goes out. */
	private static void button(int code) {
		press(code);
		step(3);
	}

	private static void until(Class type) {
		// At most 30 updates; after that the assert message names the screen that was found.
		for (int i = 0; i < 30 && !type.isInstance(screen()); i++) {
			step(1);
		}
		assertTrue(String.valueOf(screen()), type.isInstance(screen()));
	}

	/** Records the platform requests, answering with a failure when failRequests is set. */
	private void spyRequests() {
		host = MIDletBridge.getMicroEmulator();
		// Only platformRequest is caught; every other MicroEmulator call goes to the saved host.
		MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class[] { MicroEmulator.class }, new InvocationHandler() {
					public Object invoke(Object p, Method m, Object[] a) throws Throwable {
						if (!m.getName().equals("platformRequest")) {
							return m.invoke(host, a);
						}
						requests.addElement(a[0]);
						if (failRequests) {
							// A RuntimeException thrown by the handler reaches the caller of
							// platformRequest unwrapped, so the menu's handling of a failed
							// request can be checked.
							throw new RuntimeException("no platform");
						}
						// platformRequest returns a boolean; FALSE says the MIDlet need not exit
						// to fulfil the request.
						return Boolean.FALSE;
					}
				}));
	}

	@Test
	public void newGameWithoutASaveStartsTheStory() {
		menu(false);
		// With no save, row 0 starts a new game.
		choose(0);
		until(MainScreen.class);
		// Byte 0 of record 90 holds the allowance, which starts at START_LIVES.
		assertEquals(Config.START_LIVES, RecordStoreCache.read(Config.cache, 90)[0]);
		assertTrue(dialog() instanceof Dialog);
	}

	@Test
	public void yesOnTheNewGameDialogWipesTheProgress() {
		menu(true);
		// With a save, Continue takes row 0, so the new-game row moves to row 1.
		choose(1);
		TimedScene d = dialog();
		assertTrue(d instanceof MessageDialog);
		assertTrue(d.hasLeftButton() && d.hasRightButton());
		button(94);
		for (int i = 0; i < PROGRESS.length; i++) {
			assertFalse("record " + PROGRESS[i], RecordStoreCache.contains(Config.cache, PROGRESS[i]));
		}
		until(MainScreen.class);
		assertEquals(Config.START_LIVES, Config.getLives());
	}

	@Test
	public void noOnTheNewGameDialogLeavesTheMenuAndRecords() {
		MainMenuScreen menu = menu(true);
		choose(1);
		// The menu object is the same one that was shown before the dialog.
		button(93);
		assertNull(dialog());
		assertSame(menu, screen());
		for (int i = 0; i < PROGRESS.length; i++) {
			assertTrue(RecordStoreCache.contains(Config.cache, PROGRESS[i]));
		}
	}

	@Test
	public void continueFollowsTheRecords() {
		// Byte 2 of record 100 is 0 and there is no record 102: the site map.
		menu(true);
		RecordStoreCache.release(Config.cache, 102);
		choose(0);
		until(MainScreen.class);
		// A level begun (byte 2 not 0), still no record 102: play.
		menu(true);
		RecordStoreCache.release(Config.cache, 102);
		RecordStoreCache.write(Config.cache, 100, new byte[] { 0, 2, 1, 0, 0, 0 });
		choose(0);
		until(PlayScreen.class);
		// Record 102 resumes the saved level in play, whatever byte 2 says.
		menu(true);
		RecordStoreCache.write(Config.cache, 102, new byte[] { 1, 1, 0 });
		RecordStoreCache.write(Config.cache, 104, new byte[0]);
		choose(0);
		until(PlayScreen.class);
		// Back to the menu, because the last part left the game in play.
		open(-1, 2);
	}

	@Test
	public void helpShowsScrollsAndCloses() {
		menu(false);
		choose(2);
		Dialog help = (Dialog) dialog();
		assertFalse(DialogManager.getInstance().isOverScreen());
		assertEquals("longer than its box", 0, help.getSelection());
		for (int i = 0; i < 60 && help.getSelection() == 0; i++) {
			press(98);
		}
		assertEquals("scrolled to its end", 1, help.getSelection());
		// One up leaves the bottom, so the selection is 0 again.
		press(99);
		assertEquals(0, help.getSelection());
		button(95);
		assertNull(dialog());
		assertTrue(screen() instanceof MainMenuScreen);
	}

	/** The dialog as it paints. */
	private static int[] pixels(TimedScene d) {
		// Paints only the dialog, not the screen under it, into a fresh image and returns its ARGB
		// pixels row by row.
		Image shot = Image.createImage(ScreenSize.width, ScreenSize.height);
		d.paint(shot.getGraphics());
		int[] rgb = new int[ScreenSize.width * ScreenSize.height];
		shot.getRGB(rgb, 0, ScreenSize.width, 0, 0, ScreenSize.width, ScreenSize.height);
		return rgb;
	}

	@Test
	public void aMessageLongerThanItsBoxScrollsDownToItsLastLineAndBack() {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < 400; i++) {
			// 400 copies of a short word with a non-ASCII letter make the text far taller than the
			// box.
			text.append("ch\u1eef ");
		}
		TimedScene d = DialogManager.create("t", text.toString(), "a", 1, TimedScene.INFINITY_TIME);
		DialogManager.getInstance().show(d, true);
		int[] first = pixels(d);
		// 400 downs are more than the text needs, so this reaches the end, and one more down must
		// change nothing.
		for (int i = 0; i < 400; i++) {
			press(98);
		}
		int[] last = pixels(d);
		assertFalse("the text moved up", Arrays.equals(first, last));
		press(98);
		assertArrayEquals("it stops at the last line", last, pixels(d));
		for (int i = 0; i < 400; i++) {
			press(99);
		}
		assertArrayEquals(first, pixels(d));
	}

	@Test
	public void textDrawnBelowItsOwnHeightShowsItsLines() {
		TextList list = new TextList("ch\u1eef", 0);
		// A box 15 pixels high at y 0, drawn at y 200, well below it.
		list.layout(new Rect(0, 0, ScreenSize.width, 15));
		Image shot = Image.createImage(ScreenSize.width, ScreenSize.height);
		Graphics g = shot.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
		list.drawLines(g, 0, 200);
		int[] line = new int[ScreenSize.width * 15];
		shot.getRGB(line, 0, ScreenSize.width, 0, 200, ScreenSize.width, 15);
		boolean drawn = false;
		for (int i = 0; i < line.length; i++) {
			// Alpha is masked off, so only colour counts against the black fill.
			drawn |= (line[i] & 0xffffff) != 0;
		}
		assertTrue(drawn);
	}

	@Test
	public void creditsShowAndClose() {
		menu(false);
		// Row 3, the last, opens the second menu; row 3 there shows the credits.
		choose(3);
		choose(3);
		Dialog credits = (Dialog) dialog();
		assertTrue(credits.hasMiddleButton());
		button(95);
		assertNull(dialog());
	}

	@Test
	public void secondMenuRowsAndBack() {
		spyRequests();
		MainMenuScreen menu = menu(false);
		choose(3);
		choose(0);
		// Row 0 of the second menu passes GameData.creditRows[1][1] to platformRequest.
		assertEquals(GameData.creditRows[1][1], requests.lastElement());
		int sent = Connection.getSent().size();
		// Row 1 sends one SMS through the emulator's Connection instead of a platform request,
		// then shows a message.
		choose(1);
		assertEquals("sms://17531 LANGMO GIFT 0", Connection.getSent().lastElement());
		assertEquals(sent + 1, Connection.getSent().size());
		assertTrue(dialog() instanceof MessageDialog);
		button(95);
		assertNull(dialog());
		failRequests = true;
		// This request fails, yet the menu stays; only two requests are counted, because the SMS
		// row made none.
		choose(2);
		assertEquals("sms:17531?body=OLA CHAT", requests.lastElement());
		assertSame(menu, screen());
		assertEquals(2, requests.size());
		// 93 goes back to the first menu, where row 2 is help.
		press(93);
		choose(2);
		assertTrue("help, a row of the first menu", dialog() instanceof Dialog);
	}

	@Test
	public void operatorCallClosesAndDials() {
		spyRequests();
		menu(false);
		choose(3);
		// Row 4 shows an info dialog with only a middle button; the dial request is checked after
		// that button closes it.
		choose(4);
		TimedScene info = dialog();
		assertTrue(info.hasMiddleButton() && !info.hasLeftButton());
		button(95);
		assertNull(dialog());
		assertEquals("tel:0123456789", requests.lastElement());
	}

	@Test
	public void shopRowOpensTheShopThatReturnsToTheMenu() {
		menu(false);
		// Without a save, row 1 opens the shop, and its right button leads back to the menu.
		choose(1);
		until(ShopMenu.class);
		button(93);
		until(MainMenuScreen.class);
	}

	@Test
	public void factoryButtonsFireByKeyAndByTap() {
		// A one-element array, so the anonymous listener can store the command it receives.
		final int[] got = { -1 };
		CommandListener l = new CommandListener() {
			public void onCommand(int select, int command) {
				got[0] = command;
			}
		};
		TimedScene one = DialogManager.create("t", "x", "a", 21, TimedScene.INFINITY_TIME);
		assertTrue(one.hasMiddleButton() && !one.hasLeftButton() && !one.hasRightButton());
		TimedScene two = DialogManager.create("t", "x", "a", 22, "b", 23, TimedScene.INFINITY_TIME);
		assertTrue(two.hasLeftButton() && two.hasRightButton() && !two.hasMiddleButton());
		TimedScene three = new MessageDialog("t", "x", new String[] { "a", "b", "c" }, new int[] { 1, 2, 3 }, 1);
		assertTrue(three.hasLeftButton() && three.hasMiddleButton() && three.hasRightButton());
		two.setListener(l);
		DialogManager.getInstance().show(two, true);
		button(93);
		assertEquals(23, got[0]);
		// A tap near the bottom-left corner hits the left button, 22; step(3) lets the command go
		// out.
		tap(4, unnamed.ScreenSize.height - 8);
		step(3);
		assertEquals(22, got[0]);
		one.setListener(l);
		DialogManager.getInstance().show(one, true);
		// Just left of the bottom centre hits the single middle button.
		tap(unnamed.ScreenSize.width / 2 - 2, unnamed.ScreenSize.height - 8);
		step(3);
		assertEquals(21, got[0]);
	}

	@Test
	public void aTimedDialogClosesItself() {
		TimedScene d = DialogManager.create("t", "x", "a", 1, TimedScene.NONE_TIME);
		DialogManager.getInstance().show(d, true);
		// Updates without paints: after 1998 the dialog is still open, and the 1999th closes it.
		for (int i = 0; i < 1998; i++) {
			DialogManager.getInstance().game.update();
		}
		assertNotNull(dialog());
		step(1);
		assertNull(dialog());
	}
}
