/*
 * Holds a single Player, along with the name and loop count it was made from, so start can make it
 * again after a stop has closed it. prepare replaces the clip, play marks it wanted and starts it,
 * halt pauses it without discarding it, and stop closes and drops it. Every media call is wrapped
 * so that a failing device only logs.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Plays one clip at a time from /sound/NAME.wav; a loop count of -1 repeats it until stopped. A
 * clip that cannot be played is logged and the game goes on.
 */
public class MusicPlayer {
	private static MusicPlayer instance;
	private Player player;
	private String name;
	private int loop;
	private boolean playing;
	private boolean halted;

	public static MusicPlayer getInstance() {
		if (instance == null) {
			instance = new MusicPlayer();
		}
		return instance;
	}

	/**
	 * Returns null when the resource is missing or any error occurs; the other methods check
	 * player for null before using it.
	 */
	public static Player createPlayer(String name, int loop) {
		try {
			// The leading slash makes this an absolute resource path, whichever class is used to
			// find it.
			InputStream is = ImageLoader.class.getResourceAsStream("/sound/" + name + ".wav");
			if (is == null) {
				Log.warn("no clip " + name);
				return null;
			}
			Player p = Manager.createPlayer(is, "audio/x-wav");
			p.realize();
			// Once is the default; MicroEmulator's player starts as soon as a loop count is set.
			if (loop < 0 || loop > 1) {
				p.setLoopCount(loop);
			}
			return p;
		} catch (Throwable e) {
			Log.warn("clip " + name + ": " + e);
			return null;
		}
	}

	public void prepare(String name, int loop) {
		// The previous clip is closed first, so only one Player is ever held.
		stop();
		this.name = name;
		this.loop = loop;
		player = createPlayer(name, loop);
		halted = false;
		Log.log("music " + name + " loop " + loop);
	}

	public void play() {
		playing = true;
		start();
	}

	public void play(String name, int loop) {
		prepare(name, loop);
		play();
	}

	void start() {
		// A new player is made only after a halt, and only when the old player reports CLOSED.
		if (halted && player != null && player.getState() == Player.CLOSED) {
			// MicroEmulator's player closes itself when it is stopped: a new one goes on instead.
			player.close();
			player = createPlayer(name, loop);
		}
		halted = false;
		if (player != null) {
			try {
				player.start();
			} catch (Throwable e) {
				Log.warn("play " + name + ": " + e);
			}
		}
	}

	void halt() {
		if (player != null) {
			// Marked halted even if stop throws, so start still checks the state.
			halted = true;
			try {
				player.stop();
			} catch (Throwable e) {
				Log.warn("stop " + name + ": " + e);
			}
		}
	}

	public void stop() {
		// playing records that the clip is wanted, not the Player state: halt leaves it true and
		// stop clears it.
		playing = false;
		halt();
		if (player != null) {
			player.close();
			player = null;
		}
	}

	/**
	 * Back to the start of the clip.
	 */
	public void reset() {
		if (player != null) {
			try {
				player.setMediaTime(0);
			} catch (Throwable e) {
				Log.warn("rewind " + name + ": " + e);
			}
		}
	}

	public String getName() {
		return name;
	}

	public boolean isPlaying() {
		return playing;
	}

	public int getState() {
		// No player reads as CLOSED.
		return player == null ? Player.CLOSED : player.getState();
	}
}
