/*
 * A lazily made singleton that passes pause, resume and stop calls on to the MusicPlayer and
 * EffectLoader singletons.
 */
package unnamed;

/**
 * Pauses and resumes the music with the game, and stops all sound for a fight.
 */
public class SoundManager {
	private static SoundManager instance;

	public static SoundManager getInstance() {
		if (instance == null) {
			instance = new SoundManager();
		}
		return instance;
	}

	public void pause() {
		MusicPlayer.getInstance().halt();
	}

	public void resume() {
		// start is called only when MusicPlayer reports isPlaying, while pause halts with no
		// check.
		if (MusicPlayer.getInstance().isPlaying()) {
			MusicPlayer.getInstance().start();
		}
	}

	public void stopAll() {
		MusicPlayer.getInstance().halt();
		EffectLoader.getInstance().stop();
	}
}
