/*
 * Base for state-driven visual effects that subclasses complete. The constructor records the
 * initial state and hands it to setState, and isFinished reports the finished flag, which starts
 * false.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Abstract base type for simple state-driven visual effects.
 */
public abstract class Effect {

	protected int state;

	protected boolean finished = false;

	protected int posX, posY;

	protected int sizeW, sizeH;

	public Effect(int state) {
		this.state = state;
		setState(state);
	}

	public abstract void setState(int s);

	public abstract void update();

	public abstract void render(Graphics g);

	public boolean isFinished() {
		return finished;
	}
}
