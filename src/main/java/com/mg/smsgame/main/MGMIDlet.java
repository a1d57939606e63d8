/*
 * Starts and drives the game. startApp makes the canvas current every time, but sizes the screen
 * and calls initGame(true) only on the first call; later calls resume the subclass and the game
 * held by DialogManager. Each start launches a thread that runs this class's run loop, which ticks
 * the subclass and that game, then repaints, at about one frame per 50 ms. The inner canvas writes
 * key and pointer events into ScreenSize's shared fields. pauseApp and destroyApp stop the loop by
 * clearing running.
 */
package com.mg.smsgame.main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

import unnamed.Config;
import unnamed.DialogManager;
import unnamed.Log;
import unnamed.ScreenSize;

/**
 * MIDlet base: keeps the SMS keyword, partner, short code and game id it is built with, shows a
 * full-screen canvas and runs the game loop on it.
 */
public abstract class MGMIDlet extends MIDlet implements Runnable {
	/**
	 * Set by the constructor, so getInstance returns the last MIDlet built; it is null before
	 * then.
	 */
	private static MGMIDlet instance;
	public String keyword;
	public String partner;
	public String shortCode;
	public String gameId;
	protected boolean debug;
	private GameCanvas canvas;
	private Thread loop;
	/**
	 * volatile because pauseApp and destroyApp clear it on a thread other than the loop thread
	 * that reads it.
	 */
	private volatile boolean running;
	private boolean started = false;
	/**
	 * Time of the previous tick; run passes the gap since then to onTick.
	 */
	private long lastTime;

	public MGMIDlet(boolean debug, String keyword, String partner, String shortCode, String gameId) {
		instance = this;
		this.debug = debug;
		this.keyword = keyword;
		this.partner = partner;
		this.shortCode = shortCode;
		this.gameId = gameId;
	}

	public static MGMIDlet getInstance() {
		return instance;
	}

	protected abstract void onPause();

	protected abstract void onResume();

	protected abstract void onTick(long delta);

	protected abstract void initGame(boolean firstTime);

	protected void startApp() {
		// started guards the one-time setup; any later startApp is treated as a resume from pause.
		if (!started) {
			canvas = new GameCanvas();
			Display.getDisplay(this).setCurrent(canvas);
			ScreenSize.setSize(canvas.getWidth(), canvas.getHeight());
			Config.screenHeight = ScreenSize.height;
			initGame(true);
			started = true;
		} else {
			Display.getDisplay(this).setCurrent(canvas);
			Log.log("resumed");
			onResume();
			if (DialogManager.getInstance().game != null) {
				DialogManager.getInstance().game.resumeGame();
			}
		}
		// A new loop thread starts on every start; an older one still alive exits, because loop no
		// longer refers to it.
		running = true;
		// Reset here so the first tick after a pause gets a small delta rather than the whole
		// paused time.
		lastTime = System.currentTimeMillis();
		loop = new Thread(this);
		loop.start();
	}

	protected void pauseApp() {
		running = false;
		Log.log("paused");
		onPause();
		if (DialogManager.getInstance().game != null) {
			DialogManager.getInstance().game.pauseGame();
		}
	}

	protected void destroyApp(boolean unconditional) {
		running = false;
	}

	public boolean isRunning() {
		return running;
	}

	public void run() {
		Thread self = Thread.currentThread();
		// Ends when running is cleared or a newer startApp has replaced loop, so only one thread
		// keeps ticking.
		while (running && loop == self) {
			long now = System.currentTimeMillis();
			try {
				onTick(now - lastTime);
				if (DialogManager.getInstance().game != null) {
					DialogManager.getInstance().game.update();
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
			lastTime = now;
			canvas.repaint();
			// serviceRepaints blocks until paint has run, so the frame time measured next includes
			// drawing.
			canvas.serviceRepaints();
			long spent = System.currentTimeMillis() - now;
			try {
				// Pads each frame to 50 ms: a 20 ms tick sleeps 30. A tick of 50 ms or more still
				// sleeps 1 ms.
				Thread.sleep(spent < 50 ? 50 - spent : 1);
			} catch (InterruptedException e) {
				// An interrupt ends the loop thread for good.
				return;
			}
		}
	}

	/**
	 * Soft keys, arrows and fire become codes 93 to 99; keypad keys become 100 plus their code,
	 * and 2, 4, 6, 8 and 5 also give the arrow and fire codes.
	 */
	static int[] mapKey(Canvas c, int keyCode) {
		// Two code values each stand for one soft key, giving 94 or 93.
		if (keyCode == -6 || keyCode == -21) {
			return new int[] { 94 };
		}
		if (keyCode == -7 || keyCode == -22) {
			return new int[] { 93 };
		}
		int arrow = -1;
		// Codes 0 to 149 are taken as keypad characters; for example KEY_NUM5 (53) gives {153,
		// 95}.
		if (keyCode >= 0 && keyCode < 150) {
			switch (keyCode) {
			case Canvas.KEY_NUM2: arrow = 99; break;
			case Canvas.KEY_NUM8: arrow = 98; break;
			case Canvas.KEY_NUM4: arrow = 97; break;
			case Canvas.KEY_NUM6: arrow = 96; break;
			case Canvas.KEY_NUM5: arrow = 95; break;
			}
			return arrow < 0 ? new int[] { 100 + keyCode } : new int[] { 100 + keyCode, arrow };
		}
		// Other codes go through the device's game action. getGameAction throws on a code it does
		// not know, which leaves action 0 and so no codes.
		int action = 0;
		try {
			action = c.getGameAction(keyCode);
		} catch (Exception e) {
		}
		switch (action) {
		case Canvas.UP: return new int[] { 99 };
		case Canvas.DOWN: return new int[] { 98 };
		case Canvas.LEFT: return new int[] { 97 };
		case Canvas.RIGHT: return new int[] { 96 };
		case Canvas.FIRE: return new int[] { 95 };
		}
		// An empty array means the key changes no state.
		return new int[0];
	}

	class GameCanvas extends Canvas {
		GameCanvas() {
			setFullScreenMode(true);
		}

		protected void paint(Graphics g) {
			if (DialogManager.getInstance().game != null) {
				DialogManager.getInstance().game.paint(g);
			}
		}

		protected void sizeChanged(int w, int h) {
			ScreenSize.setSize(w, h);
		}

		private void setKeys(int keyCode, int value) {
			int[] codes = mapKey(this, keyCode);
			for (int i = 0; i < codes.length; i++) {
				// Writes 2 on press, 1 on release and 3 on repeat to every mapped code. A repeat
				// only fills a code whose state is 0, so it never overwrites a press or release
				// still stored.
				if (value != 3 || ScreenSize.keyStates[codes[i]] == 0) {
					ScreenSize.keyStates[codes[i]] = value;
				}
			}
		}

		protected void keyPressed(int keyCode) {
			setKeys(keyCode, 2);
		}

		protected void keyRepeated(int keyCode) {
			setKeys(keyCode, 3);
		}

		protected void keyReleased(int keyCode) {
			setKeys(keyCode, 1);
		}

		protected void pointerPressed(int x, int y) {
			// Each pointer event keeps only its latest coordinates; one pending flag is shared by
			// press, drag and release.
			ScreenSize.pressX = x;
			ScreenSize.pressY = y;
			ScreenSize.pointerPending = true;
		}

		protected void pointerDragged(int x, int y) {
			ScreenSize.dragX = x;
			ScreenSize.dragY = y;
			ScreenSize.pointerPending = true;
		}

		protected void pointerReleased(int x, int y) {
			ScreenSize.releaseX = x;
			ScreenSize.releaseY = y;
			ScreenSize.pointerPending = true;
		}
	}
}
