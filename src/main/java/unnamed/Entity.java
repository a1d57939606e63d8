/*
 * Holds the base state for tile-grid game objects built on Drawable: a value with a change hook, a
 * countdown used by tick, pause and phase flags, and tile coordinates. Its hit and proximity tests
 * return false here and are left for subclasses to override.
 */
package unnamed;

public abstract class Entity extends Drawable {

	public static byte tileWidth = 24;
	public static byte tileHeight = 24;

	protected int value;
	protected byte countdown;
	protected byte limit;
	protected int fillX;
	protected int fillY;
	protected int speed;
	protected int phase;
	protected boolean paused;
	protected byte state = 0;
	protected int tileX;
	protected int tileY;

	public void onValueChanged(int value) {
	}

	public void setPhase(int phase) {
		this.phase = phase;
	}

	public void tick() {
		// Reflects value about countdown: with countdown 10, a value of 3 becomes 7, and a second
		// tick returns it to 3.
		value = countdown - value;
	}

	public void setValue(int value) {
		this.value = value;
		onValueChanged(value);
	}

	public byte getValue() {
		return (byte) value;
	}

	public boolean isHit(int x, int y) {
		return false;
	}

	public boolean isNear(int receiverRow, int receiverCol) {
		return false;
	}

	public boolean isInside(int receiverRow, int receiverCol) {
		return false;
	}

	public boolean isTouching(int x, int y) {
		return false;
	}

	public byte[] getPosition() {
		return new byte[] { (byte) posX, (byte) posY };
	}

	public void setPaused(boolean b) {
		paused = b;
	}
}
