/*
 * Shop screen: three item icons on a centered banner, an animated cursor over the selected icon,
 * and that item's hint text wrapped at the bottom. Keys move the selection; the left command opens
 * a confirmation dialog whose yes command runs a purchase action, and the right command returns to
 * game state 4 with screenId. Item counts are loaded into saveData, which the purchase action
 * reads and changes through the static accessors.
 */
package unnamed;

import com.mg.smsgame.main.CommandListener;
import com.mg.smsgame.main.GameData;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ShopMenu extends BaseScreen implements CommandListener{
	private Image[] itemIcons = {
			ImageLoader.loadImageAuto("/images/shop/den"),
			ImageLoader.loadImageAuto("/images/shop/kiem"),
			ImageLoader.loadImageAuto("/images/shop/guide") };

	private Image shopBanner;
	private Image backdrop;
	private int selectedIndex = 0;
	private int screenWidth;
	private int areaHeight;
	private int columns = 3;
	private int rows = 1;
	private int panelHeight;
	private byte[] saveData = new byte[3];
	private String title = "Danh sách các đồ dùng";
	private int titleX;
	private int titleY ;
	private int originX;
	private int originY;
	private Renderer font = Fonts.regular;
	private  int screenId;
	/**
	 * Set by the purchase action when item 2 is bought.
	 */
	public static boolean purchased = false;

	private TileAnimation cursor;

	/**
	 * Bottom-center points relative to the banner's top-left corner.
	 */
	private int iconPositions[][] = { { 24, 62 }, { 63, 51 }, { 101, 62 } };
	
	private int  bannerOffsetY;
	public ShopMenu(int screenId) {
		shopBanner = ImageLoader.loadImageAuto("/images/shop/shop");
		backdrop  = ImageLoader.loadImageAuto("/images/background/paramid");
		
		this.screenId = screenId;
		saveData =  ExplorerUnit.loadItemCounts();
		// Panel height is the screen height less the footer.
		panelHeight = ScreenSize.height - MainScreen.getFooterHeight();
		titleX =  (ScreenSize.width - font.getStringWidth(title)) >> 1;
		titleY = ScreenSize.headerHeight + 10;

		screenWidth = ScreenSize.width;
		areaHeight = panelHeight;

		int widthNotAlign = columns * 20;
		int heightNotAlign = rows * 20;
		// The grid needs more than 60 pixels across and more than 20 of panel height, or
		// construction fails.
		if (widthNotAlign >= screenWidth) {
			throw new IllegalArgumentException(
					"widthNotAlign >= widthDrawAllRect");
		}
		if (heightNotAlign >= areaHeight) {
			throw new IllegalArgumentException(
					"heightNotAlign >= heightDrawAllRect");
		}
		
		// Must run before the first paint, since drawDescription reads descriptionLines.length.
		descriptionLines = wrapDescription(selectedIndex);
		setBackdrop(null);
	
		setLeftButton(new Command("mua", 2));
		setRightButton(new Command("Trở về", 1));
		setListener(this);	
		MusicPlayer.getInstance().stop();
		MusicPlayer.getInstance().play("shop", -1);
		MusicPlayer.getInstance().reset();
		bannerOffsetY = -30;
		// The banner is centered, then raised 30 pixels.
		originX = (ScreenSize.width - shopBanner.getWidth()) >> 1;
		originY = ((ScreenSize.height - shopBanner.getHeight()) >> 1 )  + bannerOffsetY;
		Image img = ImageLoader.loadImageAuto("/images/play/as");
		
		// The cursor image holds three frames side by side and, like the icons, anchors
		// bottom-center on the selected point.
		cursor = new TileAnimation(img, iconPositions[0][0]+ originX, iconPositions[0][1] + originY, img.getWidth()/3,
				img.getHeight());
		cursor.setFrameDelay(2);// change frame image
		cursor.anchor = Graphics.BOTTOM | Graphics.HCENTER;

	}

	private String descriptionLines[];

	private String[] wrapDescription(int index) {
		return Fonts.wrapText(GameData.hintTexts[selectedIndex], width);

	}

	/**
	 * Drawn back to front: centered backdrop, banner, title, icons, cursor and description.
	 */
	public void paint(Graphics g) {
		
		g.drawImage(backdrop, ScreenSize.width/2, ScreenSize.height/2,Graphics.HCENTER | Graphics.VCENTER);
		drawBanner(g);
		drawTitle(g);
		drawIcons(g);
		drawCursor(g,selectedIndex);
		drawDescription(g);
	}

	public void tick() {
		cursor.update();
	}

	/**
	 * Bottom-aligns the text 30 pixels above height; with a height of 320, 3 lines of a 15-pixel
	 * font start at y 245.
	 */
	private void drawDescription(Graphics g) {
		Fonts.drawLines(g, Fonts.regular, descriptionLines, 5, height
				- (descriptionLines.length * Fonts.regular.getHeight()) - 30,
				width - 10, height, 1);
	}

	private void drawIcons(Graphics g) {
		for (int i = 0; i < itemIcons.length; i++) {
			g.drawImage(itemIcons[i], iconPositions[i][0] + originX,
					iconPositions[i][1] + originY, Graphics.BOTTOM | Graphics.HCENTER);
		}
	}

	private void drawCursor(Graphics g, int index) {

		{
			cursor.draw(g);
		}

	}

	private void drawBanner(Graphics g) {

		g.drawImage(shopBanner, originX, originY, 0);
	}

	private void drawTitle(Graphics g) {
		font.drawText(g, title, titleX, titleY, 0);
	}

	public void onKeyPressed(int keyCode) {

		// Keys 97 and 96 step back and forward with wraparound and move the cursor to the new
		// icon.
		if (keyCode == 97) {
			selectedIndex--;
			if (selectedIndex < 0)
				selectedIndex = itemIcons.length - 1;

			cursor.setPosX(iconPositions[selectedIndex][0] + originX);
			cursor.setPosY(iconPositions[selectedIndex][1] + originY);

		} else if (keyCode == 96) {
			selectedIndex++;
			if (selectedIndex > itemIcons.length - 1)
				selectedIndex = 0;

			cursor.setPosX(iconPositions[selectedIndex][0] + originX);
			cursor.setPosY(iconPositions[selectedIndex][1] + originY);
		} else if (keyCode == 98) {
			// With three items and three columns this lands on the same index: 1 plus 3 is 4, and
			// 4 minus 3 is 1.
			int newIndex = selectedIndex + columns;
			if (newIndex > itemIcons.length - 1) {
				selectedIndex = newIndex - itemIcons.length;
			} else {
				selectedIndex = newIndex;
			}
		} else if (keyCode == 99) {
			int newIndex = selectedIndex - columns;
			if (newIndex < 0) {
				selectedIndex = newIndex + itemIcons.length;
			}
			else {
				selectedIndex = newIndex;
			}
		}

		// Re-wrapped after every key, handled or not.
		descriptionLines = wrapDescription(selectedIndex);
	}

	public void onCommand(int namespace, int command) {
		switch (command) {

		case 1:
			DialogManager.getInstance().game.changeState(4, screenId, false);
			break;
		case 2:
			// Yes sends command 3 and no command 4 back here, since this screen is the dialog's
			// listener.
			TimedScene dialog = DialogManager.create("Chú ý", "Bạn có chắc chắn muốn mua món đồ này không? Tham khảo giá tại: http://store.example",
					"Có", 3, "Không", 4, 1);
			dialog.setListener(this);
			DialogManager.getInstance().show(dialog, true);
			break;
		case 3:
			Navigator.execute("SQL", 0, new ShopPurchaseAction(this));
			break;
		case 4:
			DialogManager.getInstance().close(true);
			break;
		case 5:
			DialogManager.getInstance().close(false);
			break;
		default:
			break;
		}
	}

	/**
	 * Package accessors that let ShopPurchaseAction reach private state; getSaveData hands out the
	 * live array.
	 */
	static int getSelectedIndex(ShopMenu shop) {
		return shop.selectedIndex;
	}

	static byte[] getSaveData(ShopMenu shop) {
		return shop.saveData;
	}

	static int getScreenId(ShopMenu shop) {
		return shop.screenId;
	}
}
