/*
 * Draws the level backdrop and animates extra layers chosen by stage. In stage 0 it toggles a
 * layer image and blinks four moon sprites. In stage 1 it draws a light overlay, rear and front
 * wall pieces and burning tile animations, all placed from per-level tables. In stage 3 it hands
 * drawing and updating to an Animation. The constructor fills the tables, loads images through
 * setStage and then centres the view from the back image size; paintAt switches on the stored
 * stage while update reads the stage again from GameProgress.
 */
package unnamed;

import com.mg.smsgame.main.GameData;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class BackgroundView extends Drawable {
	
	private Image backImage;
	private Image layerImage;
	private Image moonImage;
	private Image burnImage;

	/**
	 * Offsets from the view origin; the first two moons are drawn upright and bottom-centred, the
	 * last two rotated 180 degrees and top-centred, so each lower moon mirrors the one above it.
	 */
	private int[][] moonPositions = {
			{80, 26}, {160, 26},
			{79, 294}, {159, 294}
	};
	
	/**
	 * Counts update calls: frameTick flips the inherited visible flag every 26 calls and
	 * blinkCounter flips blinkVisible every 3 calls.
	 */
	private int frameTick;
	private int blinkCounter;
	private boolean blinkVisible;
	
	/**
	 * Scratch values rewritten for each moon inside paintAt.
	 */
	private int transform;
	private int anchor;
	
	/**
	 * One tile animation per four-int group of the level's burnPositions row, built only when
	 * stage 1 is loaded.
	 */
	private TileAnimation[] items;
	private Animation animation;
	
	private int stage;
	
	private boolean[] hasLight;
	
	private int[][] rearPositions;
	private int[][] frontPositions;
	private int[][] burnPositions;
	private Image rearImage;
	private Image frontImage;

	private Image lightImage;
	
	public BackgroundView() {
		// Thirteen rows indexed by level, each holding two groups {x, y, anchor, transform} read
		// by drawRearLayer; in row 0 the left piece sits at (72, 48) with anchor 33
		// (BOTTOM|HCENTER) and transform 2 (TRANS_MIRROR), and the right piece at (174, 48) is
		// untransformed, so the pair mirror each other.
		rearPositions = new int[][] {
				{72, 48, 33, 2, 174, 48, 33, 0},
				{72, 48, 33, 2, 174, 48, 33, 0},
				{72, 48, 33, 2, 174, 48, 33, 0},
				{72, 48, 33, 2, 174, 48, 33, 0},
				{72, 48, 33, 2, 174, 48, 33, 0},
				{88, 48, 33, 2, 174, 48, 33, 0},
				{72, 48, 33, 2, 174, 48, 33, 0},
				{72, 48, 33, 2, 174, 48, 33, 0},
				{72, 48, 33, 2, 174, 48, 33, 0},
				{72, 48, 33, 2, 174, 48, 33, 0},
				{72, 48, 33, 2, 174, 48, 33, 0},
				{72, 48, 33, 2, 174, 48, 33, 0},
				{72, 48, 33, 2, 174, 48, 33, 0},
				
		};
		
		// Per-level switch for drawLightOverlay, indexed like the other tables, so it needs an
		// entry for each of the 13 levels.
		hasLight = new boolean[] {
				false, false, false,
				true, true, true, true,
				false,
				true, true,
				false, 
				true, true, 
		};
		
		// Same layout and level indexing as rearPositions, read by drawFrontLayer.
		frontPositions = new int[][] {
				{5, 107, 6, 0,
					5, 209, 6, 0},
				{5, 107, 6, 0,
					5, 209, 6, 0},
				{5, 107, 6, 0,
					5, 209, 6, 0},
				{233, 120, 10, 2,
					233, 206, 10, 2},
				{5, 117, 6, 0,
					5, 217, 6, 0},
				{5, 107, 6, 0,
					5, 209, 6, 0},
				{5, 96, 6, 0,
					5, 192, 6, 0},
			
				{5, 107, 6, 0,
					5, 209, 6, 0},
				{5, 114, 6, 0,
					5, 217, 6, 0},
				{5, 107, 6, 0,
				5, 209, 6, 0},
				{235, 141, 10, 2,  
					235, 242, 10, 2},
				{233, 120, 10, 2,
					233, 206, 10, 2},		
				{235, 70, 10, 2,  
					235, 168, 10, 2},

		};

		// Rows vary in length and hold groups of four {x, y, anchor, transform}; row 0 has two
		// groups and row 2 has six, and buildItems makes one item per group.
		burnPositions = new int[][] {
				{ 213, 155, 6, 5,
					213, 223, 6, 5 },
				{ 213, 107, 6, 7,
					213, 177, 6, 7,
					169, 285, 17, 1,
					71, 285, 17, 1,
					  },
				{ 213, 116, 6, 7,
					213, 143, 6, 7,
					213, 170, 6, 7,
					213, 197, 6, 7,
					135, 285, 17, 1,
					82, 285, 17, 1,
				 },
				{ 27, 140, 10, 6,
					27, 193, 10, 6,
					169, 285, 17, 1,
					71, 285, 17, 1,
				},
				{ 213, 116, 6, 7,
					213, 143, 6, 7,
					213, 170, 6, 7,
					213, 197, 6, 7,
					169, 285, 17, 1,
					71, 285, 17, 1,
				 },
				{ 213, 116, 6, 7,
					213, 143, 6, 7,
					213, 170, 6, 7,
					213, 197, 6, 7,
					169, 285, 17, 1,
					71, 285, 17, 1,
				 },
				{ 213, 116, 6, 7,
					213, 143, 6, 7,
					213, 170, 6, 7,
					213, 197, 6, 7,
					169, 285, 17, 1,
					71, 285, 17, 1,
				 },
				{ 169, 285, 17, 1,
					91, 285, 17, 1,
					213, 116, 6, 7,
					213, 143, 6, 7,
					213, 170, 6, 7,
					213, 197, 6, 7,
				 },
				{ 213, 116, 6, 7,
					213, 143, 6, 7,
					213, 170, 6, 7,
					213, 197, 6, 7,
					169, 285, 17, 1,
					71, 285, 17, 1,
				},
				{ 
					213, 65, 6, 7,
					213, 175, 6, 7,
					213, 211, 6, 7,
				},
				{ 27, 116, 10, 6,
					27, 143, 10, 6,
					27, 170, 10, 6,
					27, 197, 10, 6,
					169, 285, 17, 1,
					71, 285, 17, 1,
				 },
				{ 27, 85, 10, 6,
					27, 156, 10, 6,
				},
				{ 27, 116, 10, 6,
					27, 143, 10, 6,
					27, 170, 10, 6,
					27, 197, 10, 6,
					169, 285, 17, 1,
					71, 285, 17, 1,
				 },
			};
		Log.debug("onstructor background");
		// Must run before width and height are read, because setStage is what loads backImage.
		setStage(GameProgress.getInstance().getStage());
		width = backImage.getWidth();
		height = backImage.getHeight();
		// Halving the spare space centres the view; on screens 220 pixels tall or less it sits 5
		// pixels lower, so a 208-pixel screen with a 198-pixel image gives posY = 5 + 5 = 10.
		posX = (ScreenSize.width - width) >> 1;
		if (ScreenSize.height > 220) {
			posY = (ScreenSize.height - height) >> 1;
		} else {
			posY = ((ScreenSize.height - height) >> 1) + 5;
		}

		// Animation is created only when the stage is 3 at construction, and the stage-3 branches
		// of paintAt and update depend on it.
		if (GameProgress.getInstance().getStage() == 3) {
			animation = new Animation(posX, posY);
		}
	}
	/**
	 * Loads the back image for the given stage, plus that stage's extras. In stage 1, burnImage is
	 * loaded before buildItems, which reads its size. Other stages clear only layerImage; images
	 * loaded for stage 1 stay as they were.
	 */
	public void setStage(int loadStage) {
		Log.debug("set back drown image");
		stage = loadStage;
		backImage = ImageLoader.loadImageAuto(GameData.backgroundPaths[stage]);
		switch (stage) {
		case 0:
			layerImage = ImageLoader.loadImageAuto("/images/background/incalayer2");
			moonImage = ImageLoader.loadImageAuto("/images/background/lua2");
			break;
		case 1:
			frontImage = ImageLoader.loadImageAuto("/images/background/dbo");
			rearImage  = ImageLoader.loadImageAuto("/images/background/picwall");
			lightImage = ImageLoader.loadImageAuto("/images/background/khien");
			burnImage  = ImageLoader.loadImageAuto("/images/background/burn");
			layerImage = null;
			buildItems();  
			break;
		default: 
			layerImage = null;
		}
	}
	
	/**
	 * The tile size is the full image width and half its height, and each group's anchor and
	 * transform are copied onto the item; level 0 gives 8 / 4 = 2 items, at (213, 155) and (213,
	 * 223).
	 */
	public void buildItems() {
		// Items follow the level, not the stage, and use that level's burnPositions row.
		int level = GameProgress.getInstance().getLevel();
		int itemCount = burnPositions[level].length / 4;
		items  = new TileAnimation[itemCount];
		for (int i = 0; i < itemCount; i++) {
			items[i] = new TileAnimation(
					burnImage, 
					burnPositions[level][i * 4], 
					burnPositions[level][i * 4 + 1], 
					burnImage.getWidth(), burnImage.getHeight() >> 1);
			items[i].setFrameDelay(3);
			items[i].anchor = burnPositions[level][i * 4 + 2];
			items[i].transform = burnPositions[level][i * 4 + 3];
		}
	}
	public Image getBackImage() {
		return backImage;
	}
	/**
	 * All table offsets are added to screenX and screenY, so the whole backdrop moves with the
	 * given origin. In stage 1 the light, rear and front layers are drawn first, so the burning
	 * items end up on top.
	 */
	public void paintAt(Graphics g, int screenX, int screenY) {
		g.drawImage(backImage, screenX, screenY , 0);
		switch (stage) {
		case 0:
			if (visible) {
				g.drawImage(layerImage, screenX + 32, screenY + 49, 0);
			}
			if (blinkVisible) {
				for (int i = 0; i < moonPositions.length; i++) {
					if (i < 2) {
						transform = Sprite.TRANS_NONE;
						anchor = Graphics.BOTTOM | Graphics.HCENTER;
					} else {
						transform = Sprite.TRANS_ROT180;
						anchor = Graphics.TOP | Graphics.HCENTER;
					}
					g.drawRegion(moonImage, 0, 0, moonImage.getWidth(),
							moonImage.getHeight(), transform, 
							screenX + moonPositions[i][0],
							screenY + moonPositions[i][1], anchor);
				}
			}
			break;
		case 1: 
			drawLightOverlay(g, screenX, screenY);
			drawRearLayer(g, screenX, screenY);
			drawFrontLayer(g, screenX, screenY);
			for (int i = 0; i < items.length; i++) {
				items[i].paintAt(g, screenX, screenY);
			}
			break;
		case 3: 
				animation.draw(g);
			break;

		}
	}

	/**
	 * Does nothing when lightImage was never loaded or the current level's hasLight entry is
	 * false.
	 */
	private void drawLightOverlay(Graphics g, int screenX, int screenY) {
		if (lightImage == null) {
			return;
		}
		if (!hasLight[GameProgress.getInstance().getLevel()]) {
			return;
		}
		g.drawImage(lightImage, screenX + 120, screenY + 280,
				Graphics.TOP | Graphics.HCENTER);
	}

	/**
	 * Draws the whole rear image twice, once for each of the level's groups.
	 */
	private void drawRearLayer(Graphics g, int screenX, int screenY) {
		if (rearImage == null) {
			return;
		}
		int level = GameProgress.getInstance().getLevel();
		for (int i = 0; i < 2; i++) {
			g.drawRegion(rearImage, 0, 0, rearImage.getWidth(),
					rearImage.getHeight(), rearPositions[level][i * 4 + 3],
					screenX + rearPositions[level][i * 4],
					screenY + rearPositions[level][i * 4 + 1],
					rearPositions[level][i * 4 + 2]);
		}
	}

	private void drawFrontLayer(Graphics g, int screenX, int screenY) {
		if (frontImage == null) {
			return;
		}
		int level = GameProgress.getInstance().getLevel();
		for (int i = 0; i < 2; i++) {
			g.drawRegion(frontImage, 0, 0, frontImage.getWidth(),
					frontImage.getHeight(), frontPositions[level][i * 4 + 3],
					screenX + frontPositions[level][i * 4],
					screenY + frontPositions[level][i * 4 + 1],
					frontPositions[level][i * 4 + 2]);
		}
	}
	
	/**
	 * In stage 0 nothing advances until setStage has loaded layerImage; in stage 1 each burning
	 * item advances one step.
	 */
	public void update() {
		switch(GameProgress.getInstance().getStage()) {
		case 0:
			if (layerImage == null)
				return;
			frameTick++;
			blinkCounter++;

			if (frameTick > 25) {
				visible = !visible;
				frameTick = 0;
			}
			if(blinkCounter > 2) {
			blinkVisible = !blinkVisible;
			blinkCounter = 0;
			}
			break;
		case 1:
			for (int i = 0; i < items.length; i++) {
				items[i].update();
			}
			break;
		case 3:
			animation.update();
			break;
			default: break;
		}
	}
}
