/*
 * Base for screen components, which implement init, update, draw (given the last frame image) and
 * release. Bounds start at the ScreenSize defaults, and isActive reads the active flag.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class Component {
	protected int x = ScreenSize.defaultX;
	protected int y = ScreenSize.defaultY;
	protected int width = ScreenSize.defaultWidth;
	protected int height = ScreenSize.defaultHeight;
	protected boolean active;

	abstract public void init();

	abstract public void update();

	abstract public void draw(Graphics g, Image lastFrame);

	abstract public void release();

	public boolean isActive(){
		return active;
	}
}
