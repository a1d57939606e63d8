/*
 * Drives the running game through the GameTest helpers and checks the screen-change effects, the
 * expanding dialog panel and the sound. Most checks compare painted frames: shot() paints the game
 * once into an off-screen image and reads it back, and same() turns two frames into a share of
 * matching pixels, so the asserts are thresholds on that share rather than exact images. Sound
 * checks use record(), which swaps a proxy Player into a singleton's private field and logs the
 * method names called on it. After each test the music is stopped and the fight effect loaded
 * again.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

import com.mg.smsgame.main.BiAnLangMoMIDlet;
import com.mg.smsgame.main.BoardLevel;
import com.mg.smsgame.main.GameData;
import com.mg.smsgame.main.GameTest;
import com.mg.smsgame.main.MainMenuScreen;

/**
 * Screen-change effects, dialog panels and sound.
 */
public class EffectsTest extends GameTest {
	/**
	 * Every pixel array below holds W*H values in row-major order, so pixel (x, y) sits at index
	 * y*W + x.
	 */
	private static final int W = ScreenSize.width, H = ScreenSize.height;

	/**
	 * The GameBase is reached through the DialogManager singleton, and the tests read the current
	 * background effect, the effect table and the panel from it.
	 */
	private static GameBase game() {
		return DialogManager.getInstance().game;
	}

	/**
	 * The scan length is W, which puts pixel (x, y) at y*W + x. The alpha byte is kept, so callers
	 * mask with 0xFFFFFF before comparing.
	 */
	private static int[] pixels(Image img) {
		int[] p = new int[W * H];
		img.getRGB(p, 0, W, 0, 0, W, H);
		return p;
	}

	/**
	 * Paints one frame without running an update, so two shots with no step() between them show
	 * the same game state.
	 */
	private static int[] shot() {
		Image img = Image.createImage(W, H);
		game().paint(img.getGraphics());
		return pixels(img);
	}

	/** The share of pixels that are alike in a and b, inside the rectangle or outside it. */
	private static double same(int[] a, int[] b, GameScreen r, boolean inside) {
		// n counts the pixels in the chosen region and k counts those among them that match.
		int n = 0, k = 0;
		for (int i = 0; i < a.length; i++) {
			int x = i % W, y = i / W;
			// With r null every pixel counts and inside is ignored. For a rectangle at (10, 20)
			// that is 100 wide and 18 high, the pixel at x = 109, y = 37 is inside and the one at
			// x = 110 is not.
			boolean in = r != null && x >= r.getX() && x < r.getX() + r.getWidth() && y >= r.getY() && y < r.getY() + r.getHeight();
			if (r == null || in == inside) {
				n++;
				// Only the low 24 bits are compared, so a difference in alpha alone still counts
				// as alike.
				k += (a[i] & 0xFFFFFF) == (b[i] & 0xFFFFFF) ? 1 : 0;
			}
		}
		// If the region holds no pixel, this is 0.0 / 0 and gives NaN, and any comparison with NaN
		// is false.
		return (double) k / n;
	}

	/** Puts a player that records its calls in place of the named field. */
	private static List record(Object owner, String field) throws Exception {
		// The same list is captured by the handler and returned, so the caller sees each call as
		// soon as it is made.
		final List calls = new ArrayList();
		Object p = Proxy.newProxyInstance(Player.class.getClassLoader(), new Class[] { Player.class }, new InvocationHandler() {
			public Object invoke(Object proxy, Method m, Object[] args) {
				calls.add(m.getName());
				// An int answer such as getState reports PREFETCHED and a long answer reports 0.
				// Every other method returns null, which is also what void methods need.
				if (m.getReturnType() == int.class) {
					return Integer.valueOf(Player.PREFETCHED);
				}
				return m.getReturnType() == long.class ? Long.valueOf(0) : null;
			}
		});
		// getDeclaredField searches only the runtime class, so the field must be declared there
		// and not in a superclass.
		Field f = owner.getClass().getDeclaredField(field);
		f.setAccessible(true);
		f.set(owner, p);
		return calls;
	}

	@After
	public void releaseRecorders() {
		MusicPlayer.getInstance().stop();
		EffectLoader.getInstance().load("fight");
	}

	/**
	 * Opens role 2 from no previous role and runs 60 updates, so the frame it returns is a settled
	 * menu to compare with. The first test shows an effect ends in under 40 updates.
	 */
	private static int[] menu() {
		open(-1, 2);
		step(60);
		return shot();
	}

	@Test
	public void theShopAndTheBoardOpenBehindAnEffectThatWipesTheLastScreenAway() {
		// Role 4 must lead to ShopMenu and role 3 to BoardLevel, as the assert after the loop
		// checks.
		int[] roles = { 4, 3 };
		for (int r = 0; r < roles.length; r++) {
			int[] last = menu();
			open(2, roles[r]);
			Component effect = game().currentBackground;
			assertTrue(effect.isActive());
			// Right after open() the new effect is running and more than 80% of the pixels still
			// match the old menu.
			assertTrue("the last screen is still shown", same(shot(), last, null, true) > 0.8);
			int n = 0;
			while (effect.isActive()) {
				// The effect must end within 40 updates, or the loop fails here.
				assertTrue("the effect ends", ++n < 40);
				step(1);
			}
			assertEquals(roles[r] == 4 ? ShopMenu.class : BoardLevel.class, screen().getClass());
			assertTrue("the new screen shows", same(shot(), last, null, true) < 0.8);
		}
		// Goes back to the menu so that the next test does not start on the board.
		open(-1, 2);
	}

	@Test
	public void eachEffectStartsAsTheLastScreenWipesItAwayAndEnds() {
		Image last = Image.createImage(W, H);
		Image canvas = Image.createImage(W, H);
		// Drives each of the six effects by hand in this order: init, active set to true, one
		// update, and only then the first draw.
		for (int i = 0; i < 6; i++) {
			Component c = game().backgrounds[i];
			c.init();
			c.active = true;
			c.update();
			double prev = 1, first = -1;
			boolean partial = false;
			for (int n = 0; c.isActive(); n++) {
				assertTrue(c + " ends", n < 30);
				Graphics g = canvas.getGraphics();
				// The canvas is filled black before each draw, so any pixel that is not black came
				// from draw. A new mutable image starts out white in MIDP, so shown is the share
				// of the last screen still showing.
				g.setColor(0);
				g.fillRect(0, 0, W, H);
				c.draw(g, last);
				double shown = 1 - same(pixels(canvas), new int[W * H], null, true);
				first = first < 0 ? shown : first;
				// The shown share may never grow between frames: 1.0, 0.7, 0.3 passes, but 0.3
				// followed by 0.4 fails.
				assertTrue(c + " takes the last screen away", shown <= prev);
				// At least one frame must show between 10% and 90%, so an effect that drops from
				// everything to nothing in a single step fails.
				partial |= shown > 0.1 && shown < 0.9;
				prev = shown;
				c.update();
			}
			assertTrue(c + " starts with the last screen", first > 0.8);
			assertTrue(c + " wipes it step by step", partial);
		}
	}

	@Test
	public void aDialogOpensWithItsPanelOverTheDimmedScreenUnlessItsCallerSetsNone() {
		int[] last = menu();
		((MainMenuScreen) screen()).showCredits(GameData.creditRows, null);
		TimedScene d = dialog();
		ExpandingPanel p = game().expandingPanel;
		// The panel has the dialog's width and the same vertical centre. For a dialog at y = 100
		// with height 60 the centre is 130, so a panel 18 high sits at y = 121.
		assertEquals(d.getWidth(), p.getWidth());
		assertEquals(d.getY() + d.getHeight() / 2, p.getY() + p.getHeight() / 2);
		int[] first = shot();
		// c is the pixel on the dialog's top edge at its horizontal middle. c + W is the row below
		// it, and c + W * (height / 2) is the middle row.
		int c = d.getY() * W + d.getX() + d.getWidth() / 2;
		assertEquals(ScreenSize.panelFrame, first[c + W] & 0xFFFFFF);
		assertEquals(ScreenSize.panelBackground, first[c + W * (d.getHeight() / 2)] & 0xFFFFFF);
		// The pixel at (5, 5) lies outside the panel. Dimming must leave it non-black and lower
		// its packed RGB value than it was in the menu frame.
		int before = last[5 * W + 5] & 0xFFFFFF, after = first[5 * W + 5] & 0xFFFFFF;
		assertTrue("the screen behind is dimmed", after != 0 && after < before);
		int n = 0;
		// The panel must report done within 20 updates.
		while (!p.done) {
			assertTrue(++n < 20);
			step(1);
		}
		// Once the panel is done, at least 3% of the dialog's rectangle must differ from the first
		// frame.
		assertTrue("the dialog shows", same(shot(), first, d, true) < 0.97);

		// With the overlay set to null, the pixel at (5, 5) must equal the menu frame exactly,
		// alpha included.
		Dialog none = Dialog.create("t", "text", null, null, null, new Command("ok", 9));
		none.setOverlay(null);
		DialogManager.getInstance().show(none, true);
		assertEquals("nothing dims the screen", last[5 * W + 5], shot()[5 * W + 5]);
		DialogManager.getInstance().close(false);
	}

	@Test
	public void thePanelStartsAtTheDialogsSizeRaisedTo18AndHalvesWidthThenHeightTo18() {
		ExpandingPanel p = new ExpandingPanel();
		// After this start the panel is at (10, 20) and 100 wide, and its height is raised from 10
		// to 18. Each update then narrows it along 59, 39, 29, 24 and 21, and the sixth update
		// lands on 18 and sets done.
		p.start(10, 20, 10, 20, 100, 10);
		assertEquals(10, p.getX());
		assertEquals(20, p.getY());
		assertEquals(100, p.getWidth());
		assertEquals(18, p.getHeight());
		int[] widths = { 59, 39, 29, 24, 21, 18 };
		for (int i = 0; i < widths.length; i++) {
			assertFalse(p.done);
			p.update();
			assertEquals(widths[i], p.getWidth());
			assertEquals(18, p.getHeight());
		}
		assertTrue(p.done);
		// Here the width goes first. The height holds at 40 for two updates and then follows 29,
		// 24, 21 and 18, with the width already at 18.
		p.start(0, 0, 0, 0, 30, 40);
		int[] heights = { 40, 40, 29, 24, 21, 18 };
		for (int i = 0; i < heights.length; i++) {
			p.update();
			assertEquals(heights[i], p.getHeight());
		}
		assertEquals(18, p.getWidth());
		assertTrue(p.done);
	}

	@Test
	public void eachNoticePlaysItsClipStoppingTheLastAndTheMidletPausesAndResumesIt() throws Exception {
		// The second argument alternates between -1 and 1 across the nine clips.
		String[] names = { "menu", "map", "play1", "play2", "stageclear", "death", "stagewin", "endGame_congratulations", "shop" };
		MusicPlayer music = MusicPlayer.getInstance();
		for (int i = 0; i < names.length; i++) {
			// A fresh recorder stands where the last clip's player was, so playMusic must call
			// stop and close on it before it takes up the next name.
			List last = record(music, "player");
			BiAnLangMoMIDlet.playMusic(names[i], i % 2 == 0 ? -1 : 1);
			assertTrue(last.contains("stop") && last.contains("close"));
			assertEquals(names[i], music.getName());
			assertTrue(music.isPlaying());
			assertNotNull(names[i], MusicPlayer.class.getResourceAsStream("/sound/" + names[i] + ".wav"));
		}
		// Recorded after the loop, pausing the MIDlet must produce exactly one call, stop.
		List calls = record(music, "player");
		MIDletAccess access = MIDletBridge.getMIDletAccess(midlet);
		access.pauseApp();
		assertEquals("[stop]", calls.toString());
		access.startApp();
		// startApp runs the MIDlet's own loop again: stopped as the harness does.
		Method destroy = midlet.getClass().getSuperclass().getDeclaredMethod("destroyApp", new Class[] { boolean.class });
		destroy.setAccessible(true);
		destroy.invoke(midlet, new Object[] { Boolean.TRUE });
		Thread.sleep(200);
		// The last call after resuming is start, and the game is left unpaused.
		assertEquals("start", calls.get(calls.size() - 1));
		assertFalse(game().isPaused());
	}

	@Test
	public void aFightStopsTheMusicPlaysTheFightSoundAndTheMusicComesBackAfterTheDelay() throws Exception {
		menu();
		// play1 starts first, and then both the music and the effect players are replaced by
		// recorders.
		BiAnLangMoMIDlet.playMusic("play1", -1);
		List music = record(MusicPlayer.getInstance(), "player");
		List effect = record(EffectLoader.getInstance(), "effect");
		Monster.loadSprites(0);
		new Monster(0, 0, 0, new EnemyManager(new byte[0], new ExplorerUnit(0, 0))).setAction((byte) 6);
		assertTrue(music.contains("stop"));
		assertTrue(effect.contains("start"));
		// The music stays off for 19 updates after the fight and comes back on the 20th.
		step(19);
		assertFalse(music.contains("start"));
		step(1);
		assertTrue(music.contains("start"));
	}

	@Test
	public void aMissingClipIsLoggedAndTheGameGoesOn() {
		menu();
		// Standard output is captured so the log line can be checked. The finally block restores
		// it even if a call throws.
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log));
		try {
			BiAnLangMoMIDlet.playMusic("nothing", -1);
			SoundManager.getInstance().pause();
			SoundManager.getInstance().resume();
			step(5);
		} finally {
			System.setOut(out);
		}
		assertTrue(log.toString().indexOf("no clip nothing") >= 0);
		// A name with no clip leaves the music player CLOSED, and the menu stays the current
		// screen.
		assertEquals(Player.CLOSED, MusicPlayer.getInstance().getState());
		assertTrue(screen() instanceof MainMenuScreen);
	}
}
