package unnamed;

public class TwinSprite extends Monster {
	public TwinSprite(int x, int y, int type, EnemyManager manager) {
		super(x, y, type, manager);
	}

	public void setOrigin(int x, int y) {
		originY = y + 2;
		originX = x;
		// Pixel position is this entity's own tile origin plus the board origin offsets.
		posX = this.tileX * Entity.tileWidth + originX + 5;
		posY = this.tileY * Entity.tileHeight + originY;
		frameWidth = 16;
		frameHeight = 15;
		Log.debug("khoitao bo cap");
		// Each table alternates two sheet frames over four steps.
		this.jumpFrames = new byte[] { 2, 3, 2, 3 };
		this.rightFrames = new byte[] { 0, 1, 0, 1 };
		this.idleFrames = new byte[] { 4, 5, 4, 5 };
		this.leftFrames = new byte[] { 6, 7, 6, 7 };
		
	}
}
