/*
 * Builds menus from rows of ids: switchMenu turns row menuIndex into texts and asks the subclass
 * for a MenuList, which takes keys and taps while a scene is active. It also carries the outside
 * actions a menu offers: a credits dialog, the shop screen, a support page and chat through the
 * platform, and a gift purchase through Navigator. Subclasses must fill menuTexts and menuItems in
 * initMenu, which runs from the constructor.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import com.mg.smsgame.main.CommandListener;
import com.mg.smsgame.main.GameData;
import com.mg.smsgame.main.MGMIDlet;

/**
 * A menu screen: menuItems rows of ids into menuTexts, one row shown as the active MenuList. The
 * right soft key goes back from the second menu (row 2) to the first.
 */
public abstract class MenuScene extends GameScreen implements CommandListener, TextCallback {
	protected String[] menuTexts;
	protected int[][] menuItems;
	protected int menuIndex;
	protected boolean hasSavedGame;
	protected MenuList menuList;
	private Scene activeScene;

	public MenuScene(boolean holdRepeat, int kind) {
		this.holdRepeat = holdRepeat;
		state = kind;
		initMenu();
	}

	protected abstract void initMenu();

	public abstract MenuList createSubMenu(String[] texts, int selected);

	protected void switchMenu(int menu) {
		menuIndex = menu;
		// e.g. menuItems[0] = {2, 5} gives the texts menuTexts[2] and menuTexts[5].
		String[] texts = new String[menuItems[menu].length];
		for (int i = 0; i < texts.length; i++) {
			texts[i] = menuTexts[menuItems[menu][i]];
		}
		// Each switch starts a new list with its first row selected.
		menuList = createSubMenu(texts, 0);
		activeScene = menuList;
	}

	public void setActiveScene(Scene scene) {
		activeScene = scene;
	}

	public void tick() {
		if (activeScene != null) {
			activeScene.update();
		}
	}

	public void onKeyPressed(int code) {
		if (activeScene == null) {
			return;
		}
		// Back from menu 2 goes to menu 1 when there is a saved game, else to menu 0. Any other
		// key, including back in another menu, goes to the list.
		if (code == 93 && menuIndex == 2) {
			switchMenu(hasSavedGame ? 1 : 0);
		} else {
			// Keys go to menuList whenever some scene is active, even if it is not the list.
			menuList.handleKey(code);
		}
	}

	public void onPress(int px, int py) {
		if (activeScene != null) {
			menuList.handlePointer(px, py);
		}
	}

	public void onCommand(int select, int command) {
		// The menu's own rows act through onItemSelected; subclasses act on dialog commands.
	}

	public void onShow() {
		onShow(0);
	}

	public void onShow(int reason) {
		// A subclass reacts to being shown again.
	}

	/**
	 * Each row is a heading and its value; the dialog closes with command 0.
	 */
	public void showCredits(String[][] rows, Image icon) {
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < rows.length; i++) {
			// e.g. the row {"A", "B"} adds "@*A@B@", which wrapText turns into a heading line and
			// a value line.
			text.append("@*").append(rows[i][0]).append('@').append(rows[i][1]).append('@');
		}
		// menuTexts[7] is the dialog title. The dialog reports back through onCommand, which does
		// nothing here.
		Dialog dialog = Dialog.create(menuTexts[7], text.toString(), null, null, null, new Command("\u0110\u00f3ng", 0));
		if (icon != null) {
			dialog.setBackground(new ImageSprite(icon, ScreenSize.width >> 1, ScreenSize.height >> 1, Graphics.VCENTER | Graphics.HCENTER));
		}
		dialog.setListener(this);
		DialogManager.getInstance().show(dialog, true);
	}

	public void openShop() {
		// Changes from role 2 to role 4 with the loading screen.
		DialogManager.getInstance().game.changeState(2, 4, true);
	}

	/**
	 * The support page named in the credits.
	 */
	public void openSupport() {
		request(GameData.creditRows[1][1]);
	}

	/**
	 * Sends the game as a gift by paid SMS; the player is told the answer.
	 */
	public void openGiftGame(Image icon) {
		// No action is passed, so besides the purchase message only the notice Navigator shows
		// follows.
		Navigator.execute("GIFT", 0, null);
	}

	/**
	 * Opens an SMS to the partner's chat on the short code.
	 */
	public void openChat() {
		MGMIDlet m = MGMIDlet.getInstance();
		// The body is the partner field followed by CHAT, sent to shortCode.
		request("sms:" + m.shortCode + "?body=" + m.partner + " CHAT");
	}

	private void request(String url) {
		try {
			((MIDlet) MGMIDlet.getInstance()).platformRequest(url);
		} catch (Exception e) {
			// Failures are only logged, so the menu keeps running when the platform refuses the
			// request.
			Log.warn("platformRequest " + url + ": " + e);
		}
	}
}
