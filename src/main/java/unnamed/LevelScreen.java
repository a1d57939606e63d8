/*
 * Runs a reward board. The constructor registers the screen as the saved level, then subclasses
 * load the images and set the slot layout and neighbour table. Keys or a tap move the cursor while
 * nothing is open. Fire opens the cursor's slot once, taking its item from Config.takeReward, and
 * a later fire asks the game to change to returnRole with the loading screen. Sprites added by
 * subclasses are updated in tick and drawn under the slots.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A board of nine closed slots. The cursor moves by the neighbors table (up, right, down, left);
 * fire opens the slot under it, which shows the item received, its name in the status bar and
 * the message image. A second fire goes back to the role given as returnRole.
 */
public abstract class LevelScreen extends BaseScreen {
	protected int returnRole;
	protected String[] names;
	protected Image[] itemImages;
	protected Image questionImage;
	protected Image messageImage;
	protected int[][] neighbors;
	protected int[] x;
	protected int[] y;
	protected StatusBar statusBar = new StatusBar();
	private ObjectList sprites = new ObjectList();
	private int cursor = 4;
	/**
	 * -1 until a slot is opened; after that the cursor no longer moves.
	 */
	private int opened = -1;
	/**
	 * -1 when no reward was given, and the opened slot then shows messageImage.
	 */
	private int item = -1;

	public LevelScreen(int returnRole, String[] names) {
		this.returnRole = returnRole;
		this.names = names;
		DialogManager.getInstance().progress.savedLevel = this;
		// These run from the superclass constructor, so fields set in a subclass constructor body
		// are not yet assigned when they run.
		loadImages();
		initLayout();
		setBackdrop(null);
	}

	protected abstract void loadImages();

	protected abstract void initLayout();

	public int getReturnRole() {
		return returnRole;
	}

	public int getCursor() {
		return cursor;
	}

	public int getOpened() {
		return opened;
	}

	public int getItem() {
		return item;
	}

	public void addSprite(Drawable sprite) {
		sprites.add(sprite);
	}

	/**
	 * The status bar's text: the item's name once a slot is open, else how to open one.
	 */
	protected String[] createStatusContent() {
		if (item >= 0) {
			return new String[] { names[item] };
		}
		// After a slot opens without an item, the status line is blank.
		return new String[] { opened >= 0 ? "" : "Ch\u1ecdn m\u1ed9t \u00f4 \u0111\u1ec3 m\u1edf" };
	}

	public void onKeyPressed(int code) {
		int dir = -1;
		// Codes 99, 96, 98 and 97 pick columns 0 to 3 of the cursor's row in neighbors.
		if (code == 99) {
			dir = 0;
		} else if (code == 96) {
			dir = 1;
		} else if (code == 98) {
			dir = 2;
		} else if (code == 97) {
			dir = 3;
		}
		// Once a slot is open, direction keys do nothing, since they are not 95.
		if (dir >= 0 && opened < 0) {
			cursor = neighbors[cursor][dir];
		} else if (code == 95) {
			if (opened < 0) {
				open();
			} else {
				// The board passes 3 as its own role.
				DialogManager.getInstance().game.changeState(3, returnRole, true);
			}
		}
	}

	public void onPress(int px, int py) {
		for (int i = 0; i < x.length; i++) {
			// A tap within 20 pixels of a slot centre on both axes selects that slot and acts as
			// fire; once a slot is open, a tap on any slot goes back.
			if (Math.abs(px - x[i]) < 20 && Math.abs(py - y[i]) < 20) {
				if (opened < 0) {
					cursor = i;
				}
				onKeyPressed(95);
				return;
			}
		}
	}

	private void open() {
		opened = cursor;
		// The reward is taken only on the first open, since later fires go back instead.
		item = Config.takeReward();
		statusBar.setContent(createStatusContent());
	}

	public void tick() {
		for (int i = 0; i < sprites.size(); i++) {
			((Drawable) sprites.get(i)).update();
		}
	}

	public void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, width, height);
		for (int i = 0; i < sprites.size(); i++) {
			((Drawable) sprites.get(i)).draw(g);
		}
		for (int i = 0; i < x.length; i++) {
			Image img = questionImage;
			if (i == opened) {
				// item indexes both itemImages and names.
				img = item >= 0 ? itemImages[item] : messageImage;
			}
			g.drawImage(img, x[i], y[i], Graphics.VCENTER | Graphics.HCENTER);
		}
		g.setColor(0xFFD000);
		// The 40-pixel frame is centred on the slot, matching the tap area.
		g.drawRect(x[cursor] - 20, y[cursor] - 20, 40, 40);
		if (opened >= 0 && item >= 0) {
			g.drawImage(messageImage, width >> 1, 40, Graphics.VCENTER | Graphics.HCENTER);
		}
		// The status text sits one font height above the footer.
		statusBar.paint(g, height - getFooterHeight() - Fonts.font.getHeight());
	}

	/**
	 * A line of text across the screen over an optional colour bar.
	 */
	public static class StatusBar {
		private String[] content = new String[0];
		private ColorBar bar = new ColorBar();

		public void setContent(String[] lines) {
			content = lines;
		}

		public String[] getContent() {
			return content;
		}

		public void setColorBar(ColorBar bar) {
			this.bar = bar;
		}

		void paint(Graphics g, int top) {
			if (bar != null) {
				bar.draw(g);
			}
			// Lines are centred across the screen, with a height that fits exactly all the content
			// lines.
			Fonts.drawLines(g, Fonts.regular, content, 0, top, ScreenSize.width, Fonts.regular.getHeight() * content.length, 1);
		}
	}
}
