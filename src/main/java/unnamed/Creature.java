package unnamed;

/**
 * A fighter that can be hidden and faces a direction.
 */
public abstract class Creature extends Fighter {
	protected boolean hidden;
	protected int direction;

	public void setHidden(boolean hidden) {
		this.hidden = hidden;
	}

	public boolean isHidden() {
		return hidden;
	}
}
