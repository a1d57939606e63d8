/*
 * Measures and draws text with the device's default font. Drawing uses the color field inherited
 * from Renderer.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class FontRenderer extends Renderer {

    private Font font;

    public FontRenderer() {
        font = Font.getDefaultFont();
    }

    public int getHeight() {
        return font.getHeight();
    }

    public int getStringWidth(String str) {
        return font.stringWidth(str);
    }
    
    /**
     * Anchor 0 passes 0 to drawString, which MIDP treats as TOP|LEFT. Anchor 2 right-aligns at x
     * and anchor 1 centres on x. Any other value draws nothing, although the color is still set.
     */
    public void drawText(Graphics g, String s, int x, int y, int anchor) {
        g.setColor(color);
        if (anchor == 0) {
            g.drawString(s, x, y, 0);
        } else if (anchor == 2) {
            g.drawString(s, x, y, Graphics.RIGHT | Graphics.TOP);
        } else if (anchor == 1) {
            g.drawString(s, x, y, Graphics.HCENTER | Graphics.TOP);
        }
    }

    public int getCharWidth(char character) {
        return font.charWidth(character);
    }
}
