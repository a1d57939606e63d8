/*
 * Adds a hidden flag and a facing to Fighter. setPosition always clears hidden, so setHidden(true)
 * must come after a move for the creature to stay hidden.
 */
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

	/**
	 * Placing the creature on a tile also shows it again.
	 */
	public void setPosition(int x, int y) {
		super.setPosition(x, y);
		hidden = false;
	}
}
