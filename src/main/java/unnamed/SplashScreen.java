/*
 * A countdown screen: tick lowers the timer, a key cuts it short, and at zero the screen asks the
 * game for the main menu.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import com.mg.smsgame.main.GameData;

/**
 * The game's title on black for two seconds, or until a key, then the main menu.
 */
public class SplashScreen extends GameScreen {
	private int timer = 40;

	public void tick() {
		timer--;
		// The test is ==, so the change fires once; later ticks only take the timer below zero.
		if (timer == 0) {
			DialogManager.getInstance().game.changeState(1, 2, true);
		}
	}

	public void onKeyPressed(int code) {
		// Only lowers the timer, so a key pressed after the change cannot bring it back to 1.
		if (timer > 1) {
			timer = 1;
		}
	}

	public void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
		Fonts.titleFont.drawText(g, GameData.creditRows[0][0], ScreenSize.width >> 1, (ScreenSize.height >> 1) - 20, 1);
		Fonts.normal.drawText(g, GameData.creditRows[0][1], ScreenSize.width >> 1, ScreenSize.height >> 1, 1);
	}
}
