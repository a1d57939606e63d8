/*
 * update steps frame through the current sequence once every speed calls, wrapping to 0, and then
 * calls animate. frame stays -1 until setMap, so nothing advances or animates before a map is set.
 */
package unnamed;

/**
 * A sprite that plays animations: frames[animation] is the sequence of sheet frames, stepped
 * once every speed updates.
 */
public abstract class BaseSprite extends Drawable {
	protected byte[][] frames = { { 0 } };
	protected int animation;
	protected int frame = -1;
	protected int speed = 1;
	private int ticks;

	public void setMap(byte[][] frames) {
		this.frames = frames;
		animation = 0;
		frame = 0;
	}

	public void setSpeed(int updates) {
		speed = updates;
	}

	public void update() {
		if (frame < 0) {
			return;
		}
		ticks++;
		if (ticks >= speed) {
			ticks = 0;
			frame = (frame + 1) % frames[animation].length;
		}
		animate();
	}

	public abstract void animate();
}
