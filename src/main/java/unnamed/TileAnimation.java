/*
 * Animates a grid sprite sheet, where each frame number maps to a cell at row = frame / columns
 * and column = frame % columns. With a 96-pixel-wide sheet and 24-pixel frames, frame 6 is row 1,
 * column 2, drawn from (48, 24). update shows the next entry of the frame list once tickCount
 * exceeds frameDelay, and paintAt draws the current cell at the stored position plus an offset. By
 * default the list holds every cell in order.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TileAnimation extends Drawable {

	private Image image;
	private int column;
	private int row;
	private int columns;
	public int anchor = 0;
	protected int frameDelay;
	public int frameIndex;
	private int tickCount;
	private byte currentFrame;
	private byte[] frames;
	public boolean loop = true;
	private int rows;
	public int transform;
	public boolean visible2;
	public Rect bounds;
	private int visibleHeight = -1;

	public TileAnimation(Image image, int posX, int posY, int width, int height) {
		this.visible2 = true;
		this.image = image;
		super.posX = posX;
		super.posY = posY;
		super.width = width;
		super.height = height;
		// Columns and rows round down, so a partial cell at the sheet's edge never becomes a
		// frame.
		columns = this.image.getWidth() / width;
		rows = this.image.getHeight() / height;
		frames = new byte[rows * columns];
		for (int count = 0; count < frames.length; count++) {
			frames[count] = (byte) count;
		}
		bounds = new Rect(posX, posY, width, height);
	}

	public void paintAt(Graphics g, int drawX, int drawY) {
		try {
			if (visible2) {
				// A visibleHeight of 0 draws nothing; a negative value, or one of at least height,
				// draws the full frame.
				int h = visibleHeight >= 0 && visibleHeight < height ? visibleHeight : height;
				if (h > 0) {
					g.drawRegion(image, column * width, row * height, width, h, transform, posX + drawX, posY + drawY,
							anchor);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(column * width + "      " + row * height + "  " + width + "    " + height);
		}
	}

	public void draw(Graphics g) {
		paintAt(g, 0, 0);
	}

	public void setFrames(byte[] frames) {
		this.frames = frames;
		currentFrame = this.frames[0];
		row = currentFrame / columns;
		column = currentFrame % columns;
	}

	public void setFrameDelay(int frameDelay) {
		this.frameDelay = frameDelay;
	}

	public void update() {
		try {
			tickCount++;
			if (tickCount > frameDelay) {
				currentFrame = frames[frameIndex];
				frameIndex++;
				if (loop) {
					if (frameIndex >= frames.length) {
						frameIndex = 0;
					}
				} else {
					// Without looping, the index jumps straight to the last entry after the first
					// frame shown. With five entries, frames[0] is followed by frames[4], which
					// then repeats.
					frameIndex = frames.length - 1;
				}
				row = currentFrame / columns;
				column = currentFrame % columns;
				tickCount = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setFrame(byte frame) {
		currentFrame = frame;
		row = currentFrame / columns;
		column = currentFrame % columns;
	}

	public byte getFrame() {
		return currentFrame;
	}

	public byte[] getFrames(){
		return frames;
	}
	
	public Rect getBounds() {
		return bounds;
	}

	public void setHitBounds(int x, int y, int w, int h) {
		bounds.set(x, y, w, h);
	}

	/**
	 * Draws only the top h rows of each frame; -1 draws them all.
	 */
	public void setVisibleHeight(int h) {
		visibleHeight = h;
	}
}
