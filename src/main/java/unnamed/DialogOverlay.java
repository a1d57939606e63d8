/*
 * Holds no state: update steps the running game's expanding panel and draw paints its overlay
 * panel. Each is skipped when the game or that panel is null.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A dialog's panel: the overlay that dims the screen behind the dialog while its frame opens.
 */
public class DialogOverlay {
	public void update() {
		GameBase game = DialogManager.getInstance().game;
		if (game != null && game.expandingPanel != null) {
			game.expandingPanel.update();
		}
	}

	public void draw(Graphics g) {
		GameBase game = DialogManager.getInstance().game;
		if (game != null && game.overlayPanel != null) {
			game.overlayPanel.draw(g, null);
		}
	}
}
