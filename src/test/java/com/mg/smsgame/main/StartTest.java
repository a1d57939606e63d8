/*
 * Checks start-up and menu input on the running game: the rows the main menu holds, how the
 * selection moves, wraps and repeats, pausing, and image loading. rows and field reach private
 * fields by reflection, so renaming menuItems, menuIndex or menuList breaks these tests.
 */
package com.mg.smsgame.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

import unnamed.ImageLoader;
import unnamed.RecordStoreCache;
import unnamed.Config;
import unnamed.DialogManager;
import unnamed.ScreenSize;

public class StartTest extends GameTest {

	private static int[] rows(MainMenuScreen menu) throws Exception {
		java.lang.reflect.Field f = unnamed.MenuScene.class.getDeclaredField("menuItems");
		f.setAccessible(true);
		java.lang.reflect.Field i = unnamed.MenuScene.class.getDeclaredField("menuIndex");
		i.setAccessible(true);
		// menuItems holds one row table per menu, and menuIndex picks the table on show.
		return ((int[][]) f.get(menu))[i.getInt(menu)];
	}

	@Test
	public void startReachesTheMenuWithTheRowsOfNoSave() throws Exception {
		assertTrue(screen() instanceof MainMenuScreen);
		assertArrayEquals(new int[] { 1, 2, 8, 3 }, rows((MainMenuScreen) screen()));
	}

	@Test
	public void aSaveAddsContinue() throws Exception {
		// Six zero bytes in record 100 are enough to put Continue in as row 0.
		RecordStoreCache.write(Config.cache, 100, new byte[6]);
		try {
			open(-1, 2);
			assertArrayEquals(new int[] { 0, 1, 2, 8, 3 }, rows((MainMenuScreen) screen()));
		} finally {
			// The wipe runs even on failure, so later tests see no save.
			wipe();
			open(-1, 2);
		}
	}

	@Test
	public void selectionWrapsAndFireOnTheLastRowOpensTheSecondMenu() throws Exception {
		open(-1, 2);
		MainMenuScreen menu = (MainMenuScreen) screen();
		// From row 0, up wraps to row 3 of four. The sequence ends on row 3, where fire swaps in
		// the second menu's rows and 93 swaps them back.
		press(99);
		press(150);
		press(98);
		press(156);
		press(99);
		assertEquals(3, ((unnamed.MenuList) field(menu, "menuList")).getSelected());
		press(95);
		assertArrayEquals(new int[] { 4, 5, 6, 7, 9 }, rows(menu));
		press(93);
		assertArrayEquals(new int[] { 1, 2, 8, 3 }, rows(menu));
	}

	@Test
	public void heldKeysRepeatOnTheFirstHeldUpdateAndAfterTheDelay() throws Exception {
		open(-1, 2);
		MainMenuScreen menu = (MainMenuScreen) screen();
		unnamed.MenuList list = (unnamed.MenuList) field(menu, "menuList");
		try {
			// 3 means held: the first held update moves one row, the next ten do not, and the
			// twelfth moves again.
			ScreenSize.keyStates[98] = 3;
			step(1);
			assertEquals(1, list.getSelected());
			step(10);
			assertEquals("no repeat before the delay", 1, list.getSelected());
			step(1);
			assertEquals(2, list.getSelected());
		} finally {
			// 1 means released; the assert below shows that the update clears it to 0.
			ScreenSize.keyStates[98] = 1;
			step(1);
		}
		assertEquals(0, ScreenSize.keyStates[98]);
	}

	@Test
	public void pausingStopsTheGameUntilItResumes() {
		open(-1, 2);
		unnamed.GameScreen menu = screen();
		midlet.pauseApp();
		try {
			assertTrue(!midlet.isRunning() && DialogManager.getInstance().game.isPaused());
			// While paused, step does not carry out the change, so the menu stays; after the
			// resume, the pending change to role 1 brings up the splash screen.
			open(-1, 1);
			assertTrue(screen() == menu);
		} finally {
			DialogManager.getInstance().game.resumeGame();
		}
		step(1);
		assertTrue(screen() instanceof unnamed.SplashScreen);
		open(-1, 2);
	}

	@Test
	public void aMissingPackedImageGivesNull() {
		Image img = ImageLoader.loadImageAuto("/images/none/such");
		assertNull(img);
		// A packed image that does exist loads at its full width of 240.
		assertEquals(240, ImageLoader.loadImageAuto("/images/menu/menu").getWidth());
	}

	static Object field(Object o, String name) throws Exception {
		Class c = o.getClass();
		// Walks up the class chain, because the field may be declared on a superclass.
		while (c != null) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				c = c.getSuperclass();
			}
		}
		throw new NoSuchFieldException(name);
	}
}
