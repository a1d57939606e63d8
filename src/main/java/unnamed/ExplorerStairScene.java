/*
 * Plays a scripted scene driven by state. In state 0 the explorer climbs a seven-step stair; in
 * state 1 a chest opens; in state 2 an object grows through three sizes; in state 3 an Actor runs.
 * update advances the sequence and paintAt draws what the current state shows. The static
 * objectIndex must be set before construction, because the object image and objectClips are both
 * chosen by it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ExplorerStairScene extends Drawable {
	public byte state = 0;
	
	private Image stairImage;
	private int[][] arrowPositions; 
	private TileAnimation explorer;
	private TileAnimation chest;
	private Image actorImage;
	private Image objectImage;
	
	private boolean delay;
	
	private Image backImage;
	private boolean[] steppedOn;
	private int[] stepYOffsets;
	private int[][][] objectClips;  
	
	private int clipIndex;
	public boolean finished = false;
	
	private Rect[] stepRects;
	
	private int cx;
	private int cy;
	
	public static int objectIndex;
	
	private Actor actor;
	
	private ObjectList animations = new ObjectList();
	public ExplorerStairScene() {		
		// Per objectIndex, three source rectangles {x, y, w, h} in the object image, one per
		// clipIndex 0..2, so objectIndex must be 0..4.
		objectClips = new int[][][] {
				{
				{63, 26, 16, 13},   //clip hop
				{63, 0, 32, 26},    // hop
				{0, 0, 63, 52}
				},
				{
				{55, 27, 14, 14},
				{55, 0, 28, 27},
				{0, 0, 55, 54}
				},
				{
				{28, 30, 7, 15},
				{28, 0, 14, 30},
				{0, 0, 28, 60}
				},
				{
				{46, 24, 12, 12},
				{46, 0, 23, 24},
				{0, 0, 46, 47}
				},
				{
				{42, 21, 11, 11},
				{42, 0, 21, 21},
				{0, 0, 42, 42}
				}
				};
		// One flag and one y offset per step, matching the seven slices the stair image is cut
		// into.
		steppedOn = new boolean[7];
		
		stepYOffsets = new int[7];
		
		posX = ScreenSize.width >> 1;
		posY = ScreenSize.height >> 1;
		cx = posX;
		cy = posY + 10;
		
		backImage = ImageLoader.loadImageAuto("/images/map/room");
		stairImage = ImageLoader.loadImageAuto("/images/map/stair");
		
		// One anchor point per clipIndex, and the object is drawn bottom-centred on it.
		arrowPositions = new int[][] {
				{posX, posY},
				{posX, posY - 15},
				{posX, posY - 40},
		};
		explorer = new TileAnimation(ImageLoader.loadImageAuto("/images/play/explorer"), ScreenSize.width >> 1, ScreenSize.height, 24, 24);
		explorer.setFrameDelay(1);		
		explorer.anchor = Graphics.BOTTOM | Graphics.HCENTER;
		explorer.setFrames(new byte[] {3, 4, 3, 5});
		explorer.setHitBounds(explorer.getPosX(), explorer.getPosY(), explorer.getWidth(), explorer.getHeight());
		
		Image img = ImageLoader.loadImageAuto("/images/map/ruong");
		// The tile width is half the chest image, and loop is false so the chest stops on its last
		// frame, which state 1 waits for.
		chest = new TileAnimation(ImageLoader.loadImageAuto("/images/map/ruong"), posX, posY, img.getWidth() >> 1, img.getHeight());
		chest.anchor = Graphics.HCENTER | Graphics.VCENTER;
		chest.loop = false;
		
		actorImage = ImageLoader.loadImageAuto("/images/play/as");
		objectImage = ImageLoader.loadImageAuto("/images/map/obj" + objectIndex);
		
		// Frame width is a third of the image; this pointer is the only entry in animations, which
		// update reads as index 0.
		TileAnimation pointer = new TileAnimation(
				actorImage,
				posX, posY + 5, 
				actorImage.getWidth() / 3, 
				actorImage.getHeight());
		pointer.anchor = Graphics.HCENTER | Graphics.VCENTER;
		pointer.setFrameDelay(2);
		animations.add(pointer);
				
		// The stair image is cut into seven horizontal slices stacked downward; with a
		// 140-pixel-tall image each step is 20 pixels and step 3 starts at y + 60.
		int x = cx;
		int y = (cy - 20) + (backImage.getHeight() >> 1);
		int w = stairImage.getWidth();
		int h = stairImage.getHeight() / 7;
		stepRects = new Rect[7];
		for (int i = 0; i < stepRects.length; i++) {
			stepRects[i] = new Rect(x - (w >> 1), y + (i * h), w, h);
		}
	}
	/**
	 * Ignores x and y and draws at fixed positions. Each step shows slice i of the stair image,
	 * lowered by its stepYOffsets entry; the pointer is hidden once finished is set.
	 */
	public void paintAt(Graphics g, int x, int y) { 		
		g.drawImage(backImage, cx, cy, Graphics.HCENTER | Graphics.VCENTER);
		for (int i = 0; i < stepRects.length; i++) {
			DrawUtil.drawImageAnchored(g, stairImage, 0, i * stepRects[i].height, stepRects[i].width, stepRects[i].height,
					stepRects[i].x + (stepRects[i].width >> 1), stepRects[i].y + stepYOffsets[i], 
					Graphics.TOP | Graphics.HCENTER);
		}
		
		chest.draw(g);
	
		explorer.draw(g);
		if (state == 2 || state == 3) {
			DrawUtil.drawImageAnchored(g, objectImage, objectClips[objectIndex][clipIndex][0], objectClips[objectIndex][clipIndex][1], objectClips[objectIndex][clipIndex][2], objectClips[objectIndex][clipIndex][3], arrowPositions[clipIndex][0], arrowPositions[clipIndex][1], Graphics.HCENTER | Graphics.BOTTOM);
		}
		if (!finished) {
			for (int i = 0; i < animations.size(); i++) {
				((TileAnimation)animations.get(i)).draw(g);
			}
		}
		
		if (state == 3) {
			actor.draw(g);
		}		
	}
	private int timer;
	public void update() {
		for (int i = 0; i < animations.size(); i++) {
			((TileAnimation)animations.get(i)).update();
		}
		switch(state) {
		case 0:
			explorer.update();
			timer++;
				// The explorer moves up 5 pixels on every second tick.
				if (timer > 1) {
					explorer.setPosY(explorer.getPosY() - 5);
					// only the lowest step not yet stepped on is tested
					for (int i = steppedOn.length - 1; i >= 0; i--) {
						if (steppedOn[i]) {
							stepYOffsets[i] = 0;
							continue;
						} else {
							// A 2 by 2 box at the explorer's position decides whether the step
							// counts as touched.
							explorer.setHitBounds(explorer.getPosX(), explorer.getPosY(), 2, 2);
							if (stepRects[i].intersects(explorer.getBounds())) {
								stepYOffsets[i] = 1;
								steppedOn[i] = true;
							}
							break;
						}
					}
					timer = 0;
				}
				// Reaching posY + 20 ends the climb with frame 4 and starts the chest.
				if (explorer.getPosY() <= posY + 20) {
					System.out.println(explorer.getFrame());
					explorer.setFrame((byte) 4);
					state = 1;
					break;
				} else break;
		// The chest advances one frame every fourth tick. Once it is on its last frame, the
		// pointer moves to posY, the explorer steps down 2 pixels and state becomes 2.
		case 1:
			timer++;
			if (!delay) {
				if (timer > 3) {
				if (chest.getFrame() < chest.getFrames().length - 1) {
					} else {
						((TileAnimation)animations.get(0)).setPosY(posY);
					state = 2;
					explorer.setPosY(explorer.getPosY() + 2);
					}
				chest.update();
				timer = 0;
				}
			}
			break;
		// clipIndex goes 0, 1, 2 every third tick. At the step past 2 it is clamped, the pointer
		// is hidden, and an Actor is placed at the middle of the full object; for objectIndex 0
		// that is posY - 40 - 26. The pointer then sits at the top of the current clip.
		case 2:
			timer++;
			if (timer > 2) {
				clipIndex++;
				if (clipIndex > 2) {
					clipIndex = 2;
					finished = true;
					actor = new Actor(arrowPositions[clipIndex][0], arrowPositions[clipIndex][1] - objectClips[objectIndex][clipIndex][3] / 2);
					state = 3;
					
				}
				((TileAnimation)animations.get(0)).setPosY(arrowPositions[clipIndex][1] - objectClips[objectIndex][clipIndex][3]);
				timer = 0;
			}
			break;
		case 3:
			// Any exception from actor.update is dropped and the scene stays in state 3.
			try {
				actor.update();				
			} catch (Exception e) {
			}
			break;
		}
	}
}
