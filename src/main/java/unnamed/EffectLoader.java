/*
 * A singleton owning one Player, made by MusicPlayer.createPlayer from the name given to load.
 * play sets the volume through VolumeControl when the player offers it, then rewinds and starts;
 * stop halts it. Failures in play and stop are logged and swallowed, so a sound fault never
 * reaches the caller.
 */
package unnamed;

import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * Keeps the sound effect loaded at start and plays it on demand.
 */
public class EffectLoader {
	private static EffectLoader instance;
	private Player effect;
	private String name;

	public static EffectLoader getInstance() {
		if (instance == null) {
			instance = new EffectLoader();
		}
		return instance;
	}

	public void load(String name) {
		this.name = name;
		effect = MusicPlayer.createPlayer(name, 1);
	}

	public void play(int volume) {
		Log.log("effect " + name + " volume " + volume);
		if (effect != null && effect.getState() == Player.CLOSED) {
			// MicroEmulator's player closes itself once it has played or stopped: it is made again.
			effect.close();
			load(name);
		}
		// load may leave no player; play then does nothing.
		if (effect == null) {
			return;
		}
		try {
			VolumeControl vc = (VolumeControl) effect.getControl("VolumeControl");
			if (vc != null) {
				// Scaled by 10: volume 7 gives level 70.
				vc.setLevel(volume * 10);
			}
			// Rewinds so that each play starts the sound from its beginning.
			effect.setMediaTime(0);
			effect.start();
		} catch (Throwable e) {
			Log.warn("effect " + name + ": " + e);
		}
	}

	public void stop() {
		if (effect != null) {
			try {
				effect.stop();
			} catch (Throwable e) {
				Log.warn("effect " + name + ": " + e);
			}
		}
	}
}
