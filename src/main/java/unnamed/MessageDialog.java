/*
 * Wraps a scrolling text box in a timed scene: the number of choices picks which buttons appear,
 * the box's geometry becomes the dialog's, and keys, pointer presses and timeouts are passed on to
 * the box.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class MessageDialog extends TimedScene {
	private ScrollTextBox content;

	public MessageDialog(String title, String text, String[] choices, int[] commands,
			int timeout) {
		super(timeout);
		content = new ScrollTextBox(title, text, 1);
		// One choice goes to the middle button, two to left and right, and three or more fill
		// left, middle and right from the first three; commands must be at least as long.
		if (choices != null) {
			if (choices.length == 1) {
				setMiddleButton(new Command(choices[0], commands[0]));
			} else if (choices.length ==2) {
				setLeftButton( new Command(choices[0], commands[0]));
				setRightButton(new Command(choices[1], commands[1]));
				
			} else {
				setLeftButton( new Command(choices[0], commands[0]));
				setMiddleButton(new Command(choices[1], commands[1]));
				setRightButton(new Command(choices[2], commands[2]));
			}			
		}

		//dialog content
		x = content.getX();
		y = content.getY();
		width = content.getWidth();
		height = content.getHeight();
		setBackdrop(getBackdrop());
	}
	/**
	 * Any bar handed in is recolored to the accent color first; the constructor passes the current
	 * backdrop back in to apply that.
	 */
	public void setBackdrop(ColorBar bar)
	{
		if (bar !=null) {
			bar.setColor(ScreenSize.accentColor);
		}
		super.setBackdrop(bar);
	}
	public void onKeyPressed(int keyCode) {
		content.onKey(keyCode);
	}
	public void onPress(int x, int y)
	{
		content.onPointer(x, y);
	}
	protected void onTimeout() {
		content.tick();
	}

	public void paint(Graphics g) {
		content.paint(g);
	}

}
