/*
 * Abstract grid character: setAction turns an action code into a one-tile step in tileX or tileY,
 * plus a ±6 pixel velocity and a frame table, while posX and posY hold the drawn pixel position
 * that setOrigin derives and shift nudges. Action 6 finishes the current step at once, pauses the
 * fighter, spawns a centered hit animation and switches to fight sound; action 8 unpauses.
 * drawFrame then blits the frame at frameOffset.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public abstract class Fighter extends Entity {

	public int type = 0;
	/**
	 * 5 matches no case in setAction, and lastAction starts at 0, so the first move action always
	 * loads its frame table and velocity.
	 */
	public byte currentAction = 5;
	public byte lastAction;
	public static Image fightingImage = ImageLoader.loadImageAuto("/images/play/fighting");
	protected int frameOffset = 0;
	protected byte[] jumpFrames = { 4, 3, 5, 3 };
	protected byte[] rightFrames = { 1, 0, 2, 0 };
	protected byte[] leftFrames = { 9, 11, 10, 11 };
	protected byte[] idleFrames = { 7, 6, 8, 6 };
	protected byte[] hitFrames = { 0, 0, 0, 0 };
	protected byte[] activeFrames;
	protected byte tickCount = 0;
	protected byte frameIndex = 0;
	protected Image spriteImage;
	/**
	 * isAtLimit fires at maxCounter minus 6, which is 18 with the default 24.
	 */
	protected byte maxCounter = 24;
	protected byte counter = 0;
	protected int velocityX = 0;
	protected int velocityY = 0;
	protected int originX;
	protected int originY;
	protected PlayEventListener owner;
	protected TileAnimation effectSprite;
	protected int frameWidth;
	protected int frameHeight;
	protected int transform;

	public int getTileX() {
		return tileX;
	}

	public int getTileY() {
		return tileY;
	}

	public void setOrigin(int x, int y) {
		
		// Pixel position is tile index times tile size plus the origin, with y lifted 6 pixels and
		// x pushed 2 more; tileX 0 puts posX at x plus 2.
		originY = y - 6;
		originX = x;
		posX = tileX * Entity.tileWidth + originX + 2;
		posY = tileY * Entity.tileHeight + originY;
	}

	/**
	 * Modes 1 to 3 show the last entry of the idle, left or jump table, so mode 1 gives offset 6
	 * times frameWidth; mode 4 shows frame 0 and any other mode changes nothing.
	 */
	public void setAnimation(byte mode) {
		switch (mode) {
		default:
			break;
		case 1:
			frameOffset = idleFrames[3] * frameWidth;
			transform = Sprite.TRANS_NONE;
			break;
		case 2:
			frameOffset = leftFrames[3] * frameWidth;
			transform = Sprite.TRANS_NONE;
			break;
		case 3:
			frameOffset = jumpFrames[3] * frameWidth;
			transform = Sprite.TRANS_NONE;
			break;
		case 4:
			frameOffset = 0;
			transform = Sprite.TRANS_NONE;
			break;
		}
	}

	/**
	 * Moves on the grid only; posX and posY keep their values until setOrigin or shift.
	 */
	public void setPosition(int x, int y) {
		this.tileX = x;
		this.tileY = y;
		paused = false;
	}

	protected void shift(int x, int y) {
		posX += x;
		posY += y;
	}

	public void setAction(byte action) {
		// Frame table, transform and velocity reload only when the action differs from lastAction,
		// so a repeated move just steps the tile again.
		frameIndex = 0;
		this.currentAction = action;
		switch (action) {
		case 3:
			if (lastAction != currentAction) {
				activeFrames = jumpFrames;
				lastAction = currentAction;
				transform = Sprite.TRANS_NONE;
				velocityX = 0;
				velocityY = -6;

			}
			tileY--;
			break;
		case 4:
			if (lastAction != currentAction) {
				activeFrames = rightFrames;
				lastAction = currentAction;
				transform = Sprite.TRANS_NONE;
				velocityX = 0;
				velocityY = 6;
			}
			tileY++;
			break;
		case 1:
			moveRight();
			break;
		case 2:
			moveLeft();
			break;
		case 6:
			try {
				// Velocity ±6 over 6 is ±1, times the pending count, so counter 10 of 24 jumps 14
				// pixels along the move axis.
				if (counter > 0 && counter < maxCounter) {
					int pending = maxCounter - counter;

					velocityX = velocityX / 6 * pending;
					velocityY = velocityY / 6 * pending;
					shift(velocityX, velocityY);
					counter = maxCounter;

				}
			} catch (Exception e) {
				System.out.println(counter + "   " + maxCounter + "   "
						+ velocityX + "vv" + velocityY);
				e.printStackTrace();
			}
			effectSprite = new TileAnimation(fightingImage, this.posX
					+ this.frameWidth / 2, this.posY + this.frameHeight / 2,
					34, 33);
			effectSprite.setFrameDelay(1);// change frame imagee
			effectSprite.anchor = Graphics.VCENTER | Graphics.HCENTER;
			paused = true;
			this.frameOffset = 0;
			SoundManager.getInstance().stopAll();
			DialogManager.setDelay(20);
			DialogManager.getInstance().playFightSound(10);
			Log.log("play effect");
			break;
		case 8:
			paused = false;

			break;
		default:
			break;
		}
		// Every action, 6 included, ends with counter at 0.
		counter = 0;
	}

	protected void moveRight() {
		if (lastAction != currentAction) {
			activeFrames = idleFrames;
			lastAction = currentAction;
			transform = Sprite.TRANS_NONE;
			velocityX = 6;
			velocityY = 0;
		}
		tileX++;
	}

	protected void moveLeft() {
		if (lastAction != currentAction) {
			activeFrames = leftFrames;
			lastAction = currentAction;
			transform = Sprite.TRANS_NONE;
			velocityX = -6;
			velocityY = 0;
		}
		tileX--;
	}

	public void saveState() {

	}

	public void setOwner(PlayEventListener owner) {
		this.owner = owner;
	}

	/**
	 * Compares tile coordinates only, not pixel positions.
	 */
	public boolean isSamePosition(Fighter other) {
		if (this.tileX == other.getTileX() && this.tileY == other.getTileY()) {
			return true;
		}
		return false;
	}

	public byte getCounter() {
		return counter;
	}

	public byte getMaxCounter() {
		return maxCounter;
	}

	public boolean isAtLimit() {
		if (counter == maxCounter - 6) {
			return true;
		}
		return false;
	}

	/**
	 * A drawing failure is logged with the image width and offset instead of being thrown.
	 */
	public void drawFrame(Graphics g) {
		try {
			g.drawRegion(spriteImage, frameOffset, 0, frameWidth, frameHeight,
					transform, posX, posY, 0);
		} catch (Exception e) {
			Log.log("chieu dai hinh " + spriteImage.getWidth() + "  "
					+ frameOffset + " " + frameWidth + frameHeight);
			e.printStackTrace();
		}
	}

}
