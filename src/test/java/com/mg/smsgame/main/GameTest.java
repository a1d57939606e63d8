/*
 * Every helper writes the same static input fields in ScreenSize that the canvas would, then calls
 * the game's update and paint on the test thread, so one step is one frame. Input must be set
 * before step, because the update reads it. wipe and open let each test start from a known store
 * and screen.
 */
package com.mg.smsgame.main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;

import unnamed.Config;
import unnamed.DialogManager;
import unnamed.GameProgress;
import unnamed.GameScreen;
import unnamed.RecordStoreCache;
import unnamed.ScreenSize;
import unnamed.TimedScene;

/**
 * Starts the MIDlet once in MicroEmulator's Headless host, waits for the main menu, stops the
 * MIDlet's own loop and then drives the game's updates and paints from the test.
 */
public abstract class GameTest {
	protected static MGMIDlet midlet;
	private static Graphics canvas;

	@BeforeClass
	public static void startHost() throws Exception {
		// midlet is static, so later test classes in the same JVM reuse the running host.
		if (midlet != null) {
			return;
		}
		Thread host = new Thread() {
			public void run() {
				org.microemu.app.Headless.main(new String[] { "--device", "org/microemu/device/large/device.xml",
						"--rms", "memory", "--appclassloader", "system", "com.mg.smsgame.main.BiAnLangMoMIDlet" });
			}
		};
		// A daemon thread, so the host does not keep the JVM alive after the tests.
		host.setDaemon(true);
		host.start();
		long end = System.currentTimeMillis() + 60000;
		// screen() is null until the game exists, which also fails the instanceof test, so polling
		// every 50 ms covers start-up; after 60 seconds it gives up.
		while (!(screen() instanceof MainMenuScreen)) {
			if (System.currentTimeMillis() > end) {
				throw new IllegalStateException("the main menu did not show");
			}
			Thread.sleep(50);
		}
		midlet = MGMIDlet.getInstance();
		midlet.destroyApp(true);
		Thread.sleep(200);
		// Off-screen graphics that every step paints into.
		canvas = Image.createImage(ScreenSize.width, ScreenSize.height).getGraphics();
		// The menu's intro runs 50 updates before the menu takes keys.
		step(60);
	}

	protected static GameScreen screen() {
		if (DialogManager.getInstance().game == null) {
			return null;
		}
		return DialogManager.getInstance().game.getScreen();
	}

	protected static TimedScene dialog() {
		return DialogManager.getInstance().getDialog();
	}

	/**
	 * Runs n updates of the game, each followed by a paint.
	 */
	protected static void step(int n) {
		for (int i = 0; i < n; i++) {
			DialogManager.getInstance().game.update();
			DialogManager.getInstance().game.paint(canvas);
		}
	}

	/**
	 * Presses a key code as the canvas does and runs the update that reads it.
	 */
	protected static void press(int code) {
		// 2 is the pressed-this-update state, so the next update sees a fresh press.
		ScreenSize.keyStates[code] = 2;
		step(1);
	}

	protected static void tap(int x, int y) {
		ScreenSize.pressX = x;
		ScreenSize.pressY = y;
		ScreenSize.pointerPending = true;
		step(1);
	}

	/**
	 * Asks for the screen of a role and runs updates until it is made.
	 */
	protected static void open(int levelIndex, int role) {
		DialogManager.getInstance().close(false);
		DialogManager.getInstance().game.changeState(levelIndex, role, false);
		step(1);
	}

	/**
	 * Forgets every record and the progress in memory, as a new install.
	 */
	protected static void wipe() {
		// The record ids that the tests read and write: 90, and 100 to 105.
		int[] keys = { 90, 100, 101, 102, 103, 104, 105 };
		for (int i = 0; i < keys.length; i++) {
			RecordStoreCache.release(Config.cache, keys[i]);
		}
		RecordStoreCache.flush(Config.cache);
		Config.resetGame();
		GameProgress.getInstance().reset();
		// Closing the dialog last leaves nothing over the next screen that a test opens.
		DialogManager.getInstance().close(false);
	}
}
