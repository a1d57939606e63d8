/*
 * Shows a stage's room map and animates the move from the previous room to the current one.
 * buildLayout picks room coordinates for the stage and paints a cached image with outlined rooms
 * and dark links. enterRoom stamps visited rooms, yellow links and gold into that cache and
 * creates the walker and gold animation. update then steps a three-state animation that paintAt
 * draws each frame: 0 shows the walker, 1 reveals a red path, 2 puts the head on the current room.
 * Link i always joins room i to room i+1; the cache uses map-local coordinates, and screen drawing
 * adds offsetX and offsetY.
 */
package unnamed;

import com.mg.smsgame.main.GameData;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Displays the stage map with its rooms and animates the walk from the
 * previous room to the current one.
 */
public class MapScreen extends Drawable {

	// Current animation state: 0 walker shown, 1 path being drawn, 2 arrived.
	private byte state = 0;

	// Map colors.
	private int backColor = 0x00000000, lightColor = 0x00ffffff, darkColor = 0x00666666;
	/**
	 * Since drawRect covers size+1 pixels, 23 drawn at +1 gives a 24-pixel inner square from +1 to
	 * +24, inside the light outline that spans 0 to 25.
	 */
	private int innerWidth = 23, innerHeight = 23;

	// Cached background image with the map drawn once.
	private Image mapImage, headImage, roomImage, goldImage, asGoldImage, shelfImage, fireImage;

	// Animated fire traps shown on the shelves below the map.
	private TileAnimation[] guards = new TileAnimation[2];
	/**
	 * Anchor points relative to guardBaseX and guardBaseY; each fire is anchored bottom-centre and
	 * each shelf top-centre at the same point, so the flame sits directly on its shelf.
	 */
	private Point[] guardStarts = {new Point(57, 7), new Point(146, 7)};

	// Room positions and matching sizes for map images by stage index.
	private int[][] roomPositions;
	/**
	 * Cached map width and height per stage 0 to 4; a stage outside that range fails here in
	 * buildLayout, before any room layout is chosen.
	 */
	private int[][] mapSizes = {{170, 124}, {176, 180}, {177, 175}, {177, 178}, {172, 180}};
	/**
	 * The second trap starts at frame 2, so the two flames animate out of step.
	 */
	private static byte[][] fireFrames = {{0, 1, 2}, {2, 0, 1}};
	private int offsetX, offsetY, guardBaseX, guardBaseY, bottomMargin, labelY;
	private String levelLabel;

	// Walk animation state.
	private Actor walker;
	/**
	 * currentRoom is zero-based; tick counts update calls within states 0 and 1 and is not reset
	 * by enterRoom.
	 */
	private int currentRoom, tick;
	/**
	 * Created only when the current room is above 0, so states 0 and 1, and the gold drawing in
	 * state 2, rely on currentRoom being positive.
	 */
	private TileAnimation carriedGold;
	/**
	 * Built in update on the switch to state 1: three points for a one-segment link or six for a
	 * two-segment one, with each segment split at its midpoint.
	 */
	private Point[] path;
	/**
	 * pathStep+1 is the index of the farthest path point drawn so far; it runs from 0 to
	 * path.length - 2.
	 */
	private int pathStep;
	private boolean branched = false;

	/**
	 * Images must load and buildLayout must run before the offsets below, because they read
	 * mapImage's and roomImage's sizes and the guard frames read fireImage.
	 */
	public MapScreen() {
		// Room cell size.
		this.width = 25;
		this.height = 25;

		headImage = ImageLoader.loadImageAuto("/images/map/head");
		roomImage = ImageLoader.loadImageAuto("/images/map/room");
		fireImage = ImageLoader.loadImageAuto("/images/play/firetrap");
		asGoldImage = ImageLoader.loadImageAuto("/images/map/asgold");
		shelfImage = ImageLoader.loadImageAuto("/images/map/shelf");
		goldImage = ImageLoader.loadImageAuto("/images/map/gold");
		buildLayout(GameProgress.getInstance().getStage());

		// Reserve space for higher-resolution screens.
		bottomMargin = 50;

		// Halves the spare width; a 240-wide screen and the 170-wide stage 0 map give offsetX 35.
		offsetX = (ScreenSize.width - mapImage.getWidth()) >> 1;
		guardBaseX = (ScreenSize.width - roomImage.getWidth()) >> 1;

		// Keep extra room in higher-resolution layouts.
		if (ScreenSize.height > 240) {
			// The map is centred vertically, then raised 10 pixels. The shelf strip sits 70 pixels
			// (20 plus the margin) above the bottom, with the label 20 below it. A 320-high screen
			// with the 124-high stage 0 map gives offsetY 88, guardBaseY 250 and labelY 270.
			offsetY = ((ScreenSize.height - mapImage.getHeight()) >> 1) - 10;
			guardBaseY = ScreenSize.height - (20 + bottomMargin);
			labelY = guardBaseY + 20;
		} else {
			// On short screens the map is pinned to the top and the label sits 20 pixels above the
			// shelves.
			offsetY = 0;
			guardBaseY = ScreenSize.height - 20;
			labelY = guardBaseY - 20;
		}

		// Fire trap animations above the shelves.
		for (int i = 0; i < guards.length; i++) {
			// The fire sheet holds three frames side by side, so each frame is a third of its
			// width.
			guards[i] = new TileAnimation(fireImage, guardStarts[i].x + guardBaseX, guardStarts[i].y
					+ guardBaseY, fireImage.getWidth() / 3, fireImage.getHeight());
			guards[i].anchor = Graphics.BOTTOM | Graphics.HCENTER;
			guards[i].setFrameDelay(4);
			guards[i].setFrames(fireFrames[i]);
		}

		// Rooms above 0 start with the walk (state 0); room 0 has no previous room and starts
		// arrived (state 2), which enterRoom also enforces.
		if (GameProgress.getInstance().getRoom() > 0) {
			enterRoom(GameProgress.getInstance().getRoom(), (byte) 0);
		}else{
			enterRoom(GameProgress.getInstance().getRoom(),(byte) 2);
		}
	}

	// Prepare the walk from the previous room to the current room.
	public void enterRoom(int index, byte newState) {
		// Start the walk from the previous room. Room 0 has none, so it starts arrived, as in the
		// constructor.
		state = index > 0 ? newState : 2;
		// Restarts the reveal. State 1 draws path, which update only builds on the switch from
		// state 0.
		pathStep = 0;
		currentRoom = index;
		// The prefix followed by the one-based room number, so room 0 shows 1.
		levelLabel = new StringBuffer("màn ").append(currentRoom+1).toString();
		if (index > 0) {
			// Centre of the previous room in screen coordinates: room corner plus half the
			// 25-pixel cell (12) plus the map offset.
			walker = new Actor(roomPositions[index - 1][0] + width / 2 + offsetX,
					roomPositions[index - 1][1] + height / 2 + offsetY);

			// Same centre point as the walker; 15x16 frames taken from asGoldImage.
			carriedGold = new TileAnimation(asGoldImage, roomPositions[currentRoom - 1][0] + offsetX
					+ width / 2, roomPositions[currentRoom - 1][1] + offsetY + height / 2, 15, 16);
			carriedGold.setFrameDelay(3);
			carriedGold.anchor = Graphics.VCENTER | Graphics.HCENTER;

			// Writes the 24x24 visited tile, cut from roomImage at (53,40), into the cache over
			// room 0's inner square. It uses map-local coordinates with no offset, so it persists
			// in every later frame.
			if (index == 1) DrawUtil.drawImageAnchored(mapImage.getGraphics(), roomImage, 53, 40, 24,
					24, roomPositions[0][0] + 1, roomPositions[0][1] + 1, 0);
		}

		// Rooms before the previous one are stamped with tile, gold and a yellow outgoing link.
		// The previous room gets only the tile, since paintAt draws its gold and yellow link each
		// frame. Stamps accumulate in mapImage until buildLayout creates a new image.
		if (index > 1) {
			Graphics g = mapImage.getGraphics();
			int stage = GameProgress.getInstance().getStage();
			for (int i = 0; i < currentRoom - 1; i++) {
				drawLinks(g, i, 0, 0, 0x00ffff00, stage);
				DrawUtil.drawImageAnchored(g, roomImage, 53, 40, 24, 24, roomPositions[i][0] + 1,
						roomPositions[i][1] + 1, 0);
				g.drawImage(goldImage, roomPositions[i][0] + (width / 2), roomPositions[i][1]
						+ (height / 2), Graphics.VCENTER | Graphics.HCENTER);
			}
			DrawUtil.drawImageAnchored(g, roomImage, 53, 40, 24, 24, roomPositions[currentRoom - 1][0]
					+ 1, roomPositions[currentRoom - 1][1] + 1, 0);

		}
	}

	// Create the cached map image.
	public void buildLayout(int stage) {
		// A mutable image, so enterRoom can later draw into it through getGraphics.
		mapImage = Image.createImage(mapSizes[stage][0], mapSizes[stage][1]);
		Graphics g = mapImage.getGraphics();

		switch (stage) {
			case 0:

				// Each entry is the top-left corner of a room in map-local pixels, and list order
				// decides the links. Stage 0 is twelve rooms in three rows of four, ordered as a
				// snake: left to right, right to left, then left to right again.
				roomPositions = new int[][]{{1, 1}, {49, 1}, // 1. 2.
						{96, 1}, {144, 1}, // 3. 4.
						{144, 49}, {96, 49}, // 5. 6.
						{49, 49}, {1, 49}, // 7. 8.
						{1, 97}, {49, 97}, // 9. 10.
						{96, 97}, {144, 97}, // 11. 12.
				};
				break;
			case 1:

				roomPositions = new int[][]{{5, 75}, // 1.
						{40, 113}, {40, 75}, {40, 38}, // 2. 3. 4.
						{77, 0}, {77, 38}, {77, 75}, {77, 113}, {77, 151}, // 5. 6. 7. 8. 9.
						{112, 113}, {112, 75}, {112, 38}, // 10. 11. 12.
						{146, 75} // 13.
				};
				break;
			case 2:

				roomPositions = new int[][]{{0, 149}, // 1.
						{38, 149}, {76, 149}, {114, 149}, {151, 149}, // 2. 3. 4. 5.
						{133, 110}, {95, 110}, {57, 110}, {19, 110}, // 6. 7. 8. 9.
						{38, 73}, {76, 73}, {114, 73}, // 10. 11. 12.
						{95, 36}, {57, 36}, {76, 0}, // 13. 14. 15.
				};
				break;
			case 3:

				roomPositions = new int[][]{{0, 151}, // 1.
						{42, 151}, {83, 151}, {123, 151}, // 2. 3. 4.
						{151, 115}, {151, 74}, {151, 34}, // 5. 6. 7.
						{120, 0}, {80, 0}, {40, 0}, // 8. 9. 10.
						{14, 38}, {14, 79}, // 11. 12.
						{45, 113}, {103, 113}, // 13. 14.
						{104, 72}, {79, 38}, {55, 72} // 15. 16. 17.

				};
				break;
			case 4:

				roomPositions = new int[][]{{0, 153}, // 1.
						{73, 153}, {146, 153}, {146, 75}, // 2. 3. 4.
						{108, 35}, {108, 75}, {108, 115}, // 5. 6. 7.
						{73, 115}, {73, 75}, {73, 35}, // 8. 9. 10.
						{36, 35}, {36, 75}, // 11. 12.
						{36, 115}, {0, 75}, // 13. 14.
						{0, 0}, {73, 0}, {146, 0} // 15. 16. 17.
				};
				break;
		}
		// Needs roomPositions set above; paints outlines and dark links into the new image.
		drawBoard(g, stage);
	}

	/**
	 * Layers go cache, shelf strip (a 50-high band of roomImage from y 16, shifted by posX), fires
	 * and shelves, labels, then state overlays. Cover tiles, walker and path therefore land on top
	 * of the cache.
	 */
	@Override
	public void paintAt(Graphics g, int parentX, int parentY) {
		// Draw the cached map before adding actors and overlays.

		g.drawImage(mapImage, offsetX, offsetY, 0);

		// Draw dynamic map elements.
		DrawUtil.drawImageAnchored(g, roomImage, 0, 16, roomImage.getWidth(), 50, guardBaseX
				+ this.posX, guardBaseY, 0);

		for (int i = 0; i < guards.length; i++) {
			guards[i].draw(g);
			g.drawImage(shelfImage, guardStarts[i].x + guardBaseX, guardStarts[i].y + guardBaseY,
					Graphics.TOP | Graphics.HCENTER);
		}

		// Draw the map label.
		Fonts.labelFont.drawText(g, levelLabel, ScreenSize.width >> 1, labelY, Graphics.VCENTER
				| Graphics.HCENTER);

		// Title lines appear only on screens taller than 240, matching the extra top space the
		// constructor leaves there.
		if (ScreenSize.height > 240) {
			Fonts.titleFont.drawText(g,
					GameData.levelTitles[GameProgress.getInstance().getStage()][0],
					ScreenSize.width >> 1, 10, Graphics.VCENTER | Graphics.HCENTER);
			Fonts.titleFont.drawText(g,
					GameData.levelTitles[GameProgress.getInstance().getStage()][1],
					ScreenSize.width >> 1, 30, Graphics.VCENTER | Graphics.HCENTER);
		}

		// Draw the current walking state.
		switch (state) {

			// Covers every room from the current one onward, so the current room still looks
			// unvisited while the walker stands on the previous one.
			case 0:
				for (int i = roomPositions.length - 1; i >= currentRoom; i--) {
					DrawUtil.drawImageAnchored(g, roomImage, 53, 40, 24, 24, roomPositions[i][0]
							+ offsetX + 1, roomPositions[i][1] + offsetY + 1, 0);
				}
				if (walker != null) walker.draw(g);
				break;
			case 1:
				if (currentRoom != 0) {
					// Gold left in the previous room.
					g.drawImage(goldImage, roomPositions[currentRoom - 1][0] + offsetX + (width / 2),
							roomPositions[currentRoom - 1][1] + offsetY + (height / 2),
							Graphics.VCENTER | Graphics.HCENTER);
					carriedGold.draw(g);
				}

				// The cover now starts after the current room, revealing it while the line grows.
				for (int i = roomPositions.length - 1; i > currentRoom; i--) {
					DrawUtil.drawImageAnchored(g, roomImage, 53, 40, 24, 24, roomPositions[i][0]
							+ offsetX + 1, roomPositions[i][1] + offsetY + 1, 0);
				}

				g.setColor(0x00FF0000);
				// For steps 0 to 2 one line grows from the start to path[1], path[2] and path[3].
				// Every two-segment link shown sets bend point p2 equal to p3, so step 2 draws the
				// whole first leg. From step 3 the first leg is drawn whole and the second grows
				// from path[3] to its midpoint path[4], then to path[5].
				if (branched) {
					if (pathStep < 3) {
						g.drawLine(path[0].x + offsetX, path[0].y + offsetY, path[pathStep + 1].x + offsetX,
								path[pathStep + 1].y + offsetY);
					} else {
						g.drawLine(path[0].x + offsetX, path[0].y + offsetY, path[2].x + offsetX, path[2].y
								+ offsetY);
						g.drawLine(path[3].x + offsetX, path[3].y + offsetY, path[pathStep + 1].x + offsetX,
								path[pathStep + 1].y + offsetY);
					}
				} else {
					// Step 0 reaches the midpoint, step 1 the far end.
					g.drawLine(path[0].x + offsetX, path[0].y + offsetY, path[pathStep + 1].x + offsetX,
							path[pathStep + 1].y + offsetY);
				}
				break;

			case 2:
				// Cover rooms beyond the current one.
				for (int i = roomPositions.length - 1; i > currentRoom; i--) {
					DrawUtil.drawImageAnchored(g, roomImage, 53, 40, 24, 24, roomPositions[i][0]
							+ offsetX + 1, roomPositions[i][1] + offsetY + 1, 0);
				}

				// The cache holds only the previous room's tile, so its gold and yellow link are
				// drawn here in screen coordinates.
				if (currentRoom != 0) {
					// Gold left in the previous room.
					g.drawImage(goldImage, roomPositions[currentRoom - 1][0] + offsetX + (width / 2),
							roomPositions[currentRoom - 1][1] + offsetY + (height / 2),
							Graphics.VCENTER | Graphics.HCENTER);
					drawLinks(g, currentRoom - 1, offsetX, offsetY, 0x00ffff00,
							GameProgress.getInstance().getStage());
					carriedGold.draw(g);
				}

				// Draw the head above gold.
				g.drawImage(headImage, roomPositions[currentRoom][0] + offsetX + (width / 2),
						roomPositions[currentRoom][1] + offsetY + (height / 2), Graphics.VCENTER
								| Graphics.HCENTER);

				break;
		}

	}

	// Draw outlined room squares and connecting paths.
	public void drawBoard(Graphics g, int stage) {
		// The fill uses screen size but only the image's own area is affected.
		g.setColor(backColor);
		g.fillRect(0, 0, ScreenSize.width, ScreenSize.height);

		// Dark inner outline, light outer outline, then the dark link to the next room; the last
		// room's link points are all null, so it draws no link.
		for (int i = 0; i < roomPositions.length; i++) {

			g.setColor(darkColor);
			g.drawRect(roomPositions[i][0] + 1, roomPositions[i][1] + 1, innerWidth, innerHeight);
			g.setColor(lightColor);
			g.drawRect(roomPositions[i][0], roomPositions[i][1], width, height);
			// enterRoom and paintAt later redraw the same link in yellow once it is walked.
			drawLinks(g, i, 0, 0, darkColor, stage);

		}

	}

	/**
	 * Draws the link from room start to start+1 as up to two lines, skipping any pair with a null
	 * end. The offsets pick the space: 0 for the cache, offsetX and offsetY for the screen.
	 */
	private void drawLinks(Graphics g, int start, int offSetX, int offSetY, int color, int stageId) {

		g.setColor(color);
		Point[] points = segmentsFor(start, stageId);

		if (points[0] != null && points[1] != null) {
			g.drawLine(points[0].x + offSetX, points[0].y + offSetY, points[1].x + offSetX, points[1].y + offSetY);
		}
		if (points[2] != null && points[3] != null) {
			g.drawLine(points[2].x + offSetX, points[2].y + offSetY, points[3].x + offSetX, points[3].y + offSetY);
		}
	}

	/**
	 * Stage 0 and any unmatched stage use the plain layout.
	 */
	private Point[] segmentsFor(int index, int stageId) {
		switch (stageId) {
			case 1:
				return segmentsCorner(index);
			case 2:
				return segmentsArc(index);
			case 3:
				return segmentsBend(index);
			case 4:
				return segmentsMixed(index);
			default:
				return segmentsPlain(index);
		}
	}

	/**
	 * Each shape method returns p1-p2 and an optional p3-p4 at edge midpoints: top (x+width/2, y),
	 * bottom (x+width/2, y+height), left (x, y+height/2), right (x+width, y+height/2). Stage 0
	 * link 0 from (1,1) to (49,1) runs from (26,13) to (49,13).
	 */
	private Point[] segmentsPlain(int index) {
		Point p1 = null, p2 = null, p3 = null, p4 = null;
		switch (index) {
			// Row ends drop from the bottom edge to the next room's top edge; room 3 at (144,1) to
			// room 4 at (144,49) gives (156,26) to (156,49).
			case 3:
			case 7:
				p1 = new Point(roomPositions[index][0] + width / 2, roomPositions[index][1] + height);
				p2 = new Point(roomPositions[index + 1][0] + width / 2, roomPositions[index + 1][1]);
				break;
			// The middle row runs right to left, so links leave the left edge and enter the next
			// room's right edge.
			case 4:
			case 5:
			case 6:
				p1 = new Point(roomPositions[index][0], roomPositions[index][1] + height / 2);
				p2 = new Point(roomPositions[index + 1][0] + width, roomPositions[index + 1][1] + height
						/ 2);
				break;
			case 0:
			case 1:
			case 2:
			case 8:
			case 9:
			case 10:
				p1 = new Point(roomPositions[index][0] + width, roomPositions[index][1] + height / 2);
				p2 = new Point(roomPositions[index + 1][0], roomPositions[index + 1][1] + height / 2);
				break;
			default:
				break;
		}
		return new Point[]{p1, p2, p3, p4};
	}

	private Point[] segmentsCorner(int index) {
		Point p1 = null, p2 = null, p3 = null, p4 = null;
		switch (index) {
			// An L shape: down from room 0's bottom centre to the height of room 1's centre, then
			// right into its left edge. With rooms at (5,75) and (40,113) the points are (17,100),
			// (17,125), (17,125), (40,125).
			case 0:
				p1 = new Point(roomPositions[index][0] + width / 2, roomPositions[index][1] + height);
				p2 = new Point(roomPositions[index][0] + width / 2, roomPositions[index + 1][1] + height
						/ 2);
				p3 = new Point(roomPositions[index][0] + width / 2, roomPositions[index + 1][1] + height
						/ 2);
				p4 = new Point(roomPositions[index + 1][0], roomPositions[index + 1][1] + height / 2);
				break;
			// Same L, but starting upward from the top edge.
			case 3:
				p1 = new Point(roomPositions[index][0] + width / 2, roomPositions[index][1]);
				p2 = new Point(roomPositions[index][0] + width / 2, roomPositions[index + 1][1] + height
						/ 2);
				p3 = new Point(roomPositions[index][0] + width / 2, roomPositions[index + 1][1] + height
						/ 2);
				p4 = new Point(roomPositions[index + 1][0], roomPositions[index + 1][1] + height / 2);
				break;
			case 4:
			case 5:
			case 6:
			case 7:
				p1 = new Point(roomPositions[index][0] + width / 2, roomPositions[index][1] + height);
				p2 = new Point(roomPositions[index + 1][0] + width / 2, roomPositions[index + 1][1]);
				break;
			// Right, then vertically into the next room's bottom edge because it lies above; index
			// 11 below enters the top edge of a room lying below.
			case 8:
				p1 = new Point(roomPositions[index][0] + width, roomPositions[index][1] + height / 2);
				p2 = new Point(roomPositions[index + 1][0] + width / 2, roomPositions[index][1] + height
						/ 2);
				p3 = new Point(roomPositions[index + 1][0] + width / 2, roomPositions[index][1] + height
						/ 2);
				p4 = new Point(roomPositions[index + 1][0] + width / 2, roomPositions[index + 1][1]
						+ height);
				break;
			case 11:
				p1 = new Point(roomPositions[index][0] + width, roomPositions[index][1] + height / 2);
				p2 = new Point(roomPositions[index + 1][0] + width / 2, roomPositions[index][1] + height
						/ 2);
				p3 = new Point(roomPositions[index + 1][0] + width / 2, roomPositions[index][1] + height
						/ 2);
				p4 = new Point(roomPositions[index + 1][0] + width / 2, roomPositions[index + 1][1]);
				break;
			case 1:
			case 2:
			case 9:
			case 10:
				p1 = new Point(roomPositions[index][0] + width / 2, roomPositions[index][1]);
				p2 = new Point(roomPositions[index + 1][0] + width / 2, roomPositions[index + 1][1]
						+ height);
				break;
			default:
				break;
		}
		return new Point[]{p1, p2, p3, p4};
	}

	/**
	 * Only single segments here; p3 and p4 stay null for every index, and the last index gets all
	 * nulls.
	 */
	public Point[] segmentsArc(int index) {
		Point p1 = null, p2 = null, p3 = null, p4 = null;
		switch (index) {
			case 4:
			case 11:
				p1 = new Point(roomPositions[index][0], roomPositions[index][1] + height / 2);
				p2 = new Point(roomPositions[index + 1][0] + width / 2, roomPositions[index + 1][1]
						+ height);
				break;
			case 5:
			case 6:
			case 7:
			case 12:
				p1 = new Point(roomPositions[index][0], roomPositions[index][1] + height / 2);
				p2 = new Point(roomPositions[index + 1][0] + width, roomPositions[index + 1][1] + height
						/ 2);
				break;
			case 8:
			case 13:
				p1 = new Point(roomPositions[index][0] + width, roomPositions[index][1] + height / 2);
				p2 = new Point(roomPositions[index + 1][0] + width / 2, roomPositions[index + 1][1]
						+ height);
				break;
			case 0:
			case 1:
			case 2:
			case 3:
			case 9:
			case 10:
				p1 = new Point(roomPositions[index][0] + width, roomPositions[index][1] + height / 2);
				p2 = new Point(roomPositions[index + 1][0], roomPositions[index + 1][1] + height / 2);
				break;
		}
		return new Point[]{p1, p2, p3, p4};
	}

	/**
	 * Also single segments only; the last index returns four nulls.
	 */
	public Point[] segmentsBend(int index) {
		Point p1 = null, p2 = null, p3 = null, p4 = null;
		switch (index) {
			case 4:
			case 5:
			case 13:
				p1 = new Point(roomPositions[index][0] + width / 2, roomPositions[index][1]);
				p2 = new Point(roomPositions[index + 1][0] + width / 2, roomPositions[index + 1][1]
						+ height);
				break;
			case 6:
			case 14:
				p1 = new Point(roomPositions[index][0] + width / 2, roomPositions[index][1]);
				p2 = new Point(roomPositions[index + 1][0] + width, roomPositions[index + 1][1] + height
						/ 2);
				break;
			case 7:
			case 8:
				p1 = new Point(roomPositions[index][0], roomPositions[index][1] + height / 2);
				p2 = new Point(roomPositions[index + 1][0] + width, roomPositions[index + 1][1] + height
						/ 2);
				break;
			case 9:
			case 15:
				p1 = new Point(roomPositions[index][0], roomPositions[index][1] + height / 2);
				p2 = new Point(roomPositions[index + 1][0] + width / 2, roomPositions[index + 1][1]);
				break;
			case 10:
				p1 = new Point(roomPositions[index][0] + width / 2, roomPositions[index][1] + height);
				p2 = new Point(roomPositions[index + 1][0] + width / 2, roomPositions[index + 1][1]);
				break;
			case 11:
				p1 = new Point(roomPositions[index][0] + width / 2, roomPositions[index][1] + height);
				p2 = new Point(roomPositions[index + 1][0], roomPositions[index + 1][1] + height / 2);
				break;
			case 12:
			case 0:
			case 1:
			case 2:

				p1 = new Point(roomPositions[index][0] + width, roomPositions[index][1] + height / 2);
				p2 = new Point(roomPositions[index + 1][0], roomPositions[index + 1][1] + height / 2);
				break;
			case 3:
				p1 = new Point(roomPositions[index][0] + width, roomPositions[index][1] + height / 2);
				p2 = new Point(roomPositions[index + 1][0] + width / 2, roomPositions[index + 1][1]
						+ height);
				break;
		}
		return new Point[]{p1, p2, p3, p4};
	}

	private Point[] segmentsMixed(int index) {
		Point p1 = null, p2 = null, p3 = null, p4 = null;
		switch (index) {
			case 2:
			case 7:
			case 8:
			case 13:
				p1 = new Point(roomPositions[index][0] + width / 2, roomPositions[index][1]);
				p2 = new Point(roomPositions[index + 1][0] + width / 2, roomPositions[index + 1][1]
						+ height);
				break;
			case 4:
			case 5:
			case 10:
			case 11:
				p1 = new Point(roomPositions[index][0] + width / 2, roomPositions[index][1] + height);
				p2 = new Point(roomPositions[index + 1][0] + width / 2, roomPositions[index + 1][1]);
				break;
			case 0:
			case 1:
			case 14:
			case 15:
				p1 = new Point(roomPositions[index][0] + width, roomPositions[index][1] + height / 2);
				p2 = new Point(roomPositions[index + 1][0], roomPositions[index + 1][1] + height / 2);
				break;
			case 6:
			case 9:
				p1 = new Point(roomPositions[index][0], roomPositions[index][1] + height / 2);
				p2 = new Point(roomPositions[index + 1][0] + width, roomPositions[index + 1][1] + height
						/ 2);
				break;
			case 3:
				// Index 3 goes up from room 3's top centre, then left into room 4's right edge:
				// (158,75), (158,47), (158,47), (133,47).
				p3 = new Point(roomPositions[index][0] + width / 2, roomPositions[index + 1][1] + height
						/ 2);
				p4 = new Point(roomPositions[index + 1][0] + width, roomPositions[index + 1][1] + height
						/ 2);
				p1 = new Point(roomPositions[index][0] + width / 2, roomPositions[index][1]);
				p2 = new Point(roomPositions[index][0] + width / 2, roomPositions[index + 1][1] + height
						/ 2);
				break;
			case 12:
				// Left to the column of the next room, then down into its bottom edge.
				p1 = new Point(roomPositions[index][0], roomPositions[index][1] + height / 2);
				p2 = new Point(roomPositions[index + 1][0] + width / 2, roomPositions[index][1] + height
						/ 2);
				p3 = new Point(roomPositions[index + 1][0] + width / 2, roomPositions[index][1] + height
						/ 2);
				p4 = new Point(roomPositions[index + 1][0] + width / 2, roomPositions[index + 1][1]
						+ height);
				break;
		}
		return new Point[]{p1, p2, p3, p4};
	}

	// Advance fire trap animation and actor movement.
	public void update() {
		// The fire traps animate in every state.
		for (int i = 0; i < guards.length; i++) {
			guards[i].update();
		}
		switch (state) {

			case 0:

				// walker exists here, because enterRoom keeps state 0 only for rooms above 0.
				walker.update();

				tick++;
				// Leaves state 0 when tick reaches 21, i.e. 21 updates after tick was 0.
				if (tick > 20) {
					state = 1;
					tick = 0;

					// The link from the previous room into the current one.
					path = segmentsFor(currentRoom - 1, GameProgress.getInstance().getStage());
					Point p1 = path[0];
					Point p2 = path[1];
					Point p3 = path[2];
					Point p4 = path[3];
					// A second segment gets both midpoints inserted: [start, mid1, bend, bend,
					// mid2, end]. Corner link 0 gives mid1 (17,112) and mid2 (28,125).
					if (path[2] != null) {
						// + binds tighter than >>, so this is the sum halved and rounded down.
						p2 = new Point(p1.x + p2.x >> 1, p1.y + p2.y >> 1);
						p4 = new Point(p3.x + p4.x >> 1, p3.y + p4.y >> 1);

						path = new Point[]{path[0], p2, path[1], path[2], p4, path[3]};

						branched = true;
					} else {

						p2 = new Point(p1.x + p2.x >> 1, p1.y + p2.y >> 1);

						path = new Point[]{path[0], p2, path[1]};
						branched = false;
					}

				}

				break;
			case 1:

				carriedGold.update();

				tick++;
				// One point every third update. A three-point path reaches its end at update 3 and
				// enters state 2 at 6; a six-point path at 12 and 15.
				if (tick > 2) {
					if (pathStep < path.length - 2) {
						pathStep++;
					} else {
						state = 2;
					}
					tick = 0;
				}

				break;

			case 2:
				// Room 0 has no carriedGold.
				if (currentRoom > 0) {
					carriedGold.update();
				}
				break;
		}
	}

}
