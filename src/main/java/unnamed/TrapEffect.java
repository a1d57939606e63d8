/*
 * Animates a trap tile in a cycle that update() repeats. First the trap frames play, then point
 * lights appear one by one at random slots among five fixed positions in the tile, then a pause
 * follows. phase selects the stage and state counts updates within it. lit records which slots
 * have lit this round. paintAt draws the current trap frame and, during the light stage, the
 * latest light.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TrapEffect extends Entity {

	protected int slotCount = 5;

	protected AnimSprite trapSprite;

	protected Image lightImage;

	protected PositionedAnim[] lights;

	protected int step = 0;

	protected int frame = 0;

	protected int activeLight;

	protected boolean[] lit;

	/**
	 * phase 4 starts the cycle in the trap-animation branch of update().
	 */
	public TrapEffect(int tileX, int tileY) {
		this.tileX = tileX;
		this.tileY = tileY;
		this.phase = 4;
		initLights(tileX, tileY);
	}

	protected void initLights(int tileX, int tileY) {
		lights = new PositionedAnim[5];
		lit = new boolean[5];
		int dx = tileX * Entity.tileWidth;
		int dy = tileY * Entity.tileHeight;
		// Pixel positions of the five light slots inside the tile, each given to its own
		// PositionedAnim.
		int[][] slots = new int[][] { { dx + 3, dy }, { dx + 16, dy },
			{ dx + 10, dy + 6 }, { dx + 3, dy + 11 }, { dx + 16, dy + 11 } };
		try {
			trapSprite = new AnimSprite(
					ImageLoader.loadImageAuto("/images/play/trap"),Entity.tileWidth,Entity.tileHeight);
			// Four frames of 0 and then one of 1 make up one pass of the trap.
			trapSprite.setFrames(new int[] { 0, 0, 0, 0, 1 });
			lightImage = ImageLoader.loadImageAuto("/images/play/pointlight");
			for (int i = 0; i < slots.length; i++) {
				lights[i] = new PositionedAnim(lightImage, slots[i][0],
						slots[i][1], 5, 5);
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Branches on phase. 4 steps the trap frames and ends with setPhase(3). 3 lights points
	 * and ends with setPhase(5). 5 waits and ends with setPhase(4).
	 */
	public void update() {
		try {
			switch (phase) {
				case 3:
					state++;
					// From the fourth update of this stage on, each update lights one more slot.
					if (state > 3) {
						int idx = RandomSource.nextInt(slotCount);
						// Drawing a slot that is already lit ends the stage and clears all slots
						// once at least 3 are lit; otherwise it draws again, so a round lights 3
						// to 5 slots.
						while (lit[idx]) {		
							int litCount = 0;
							for (int i = 0; i < lit.length; i++) {
								if (lit[i])
									litCount++;
							}
							if (litCount >= 3) {
								setPhase(5);
								state = 0;
								for (int i = 0; i < lit.length; i++) {
									lit[i] = false;
								}
								return;
							}						
							idx = RandomSource.nextInt(slotCount);
						}			
						activeLight = idx;
						lit[idx] = true;
					}
					lights[activeLight].update();
					break;
				case 4:
					state++;
					// One trap frame every 3 updates, so the 5 frames take 15 updates.
					if (state > 2) {
						frame = trapSprite.getFrames()[step];
						step++;
						if (step >= trapSprite.getFrames().length) {
							setPhase(3);
							state = 3;
							step = 0;
						}
						// This reset also applies right after the switch to phase 3, so that stage
						// counts from 0.
						state = 0;	
					}
					break;
				case 5:
					state++;
					// The pause lasts 31 updates.
					if (state > 30) {
						setPhase(4);
						state = 0;
					}
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void paintAt(Graphics g, int dx, int dy) {
		trapSprite.drawFrame(frame,
				tileX * trapSprite.frameWidth + Level.originX,
				tileY * trapSprite.frameHeight + Level.originY, 0, 0, g);
		if (phase == 3) {
			lights[activeLight].draw(g);
		}
	}

	
}
