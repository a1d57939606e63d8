/*
 * init fills the whole screen from the top-left and restarts at frame 0; recalculate runs last, so
 * a subclass can derive its own values from the new size.
 */
package unnamed;

/**
 * A screen-change effect that draws what was on screen over the new screen and takes it away
 * step by step; release ends it.
 */
public abstract class Background extends Component {
	protected int frame;

	public void init() {
		x = 0;
		y = 0;
		width = ScreenSize.width;
		height = ScreenSize.height;
		frame = 0;
		recalculate();
	}

	protected void recalculate() {
	}

	public void release() {
		active = false;
		frame = 0;
	}
}
