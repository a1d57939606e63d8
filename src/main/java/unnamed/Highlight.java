package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Single shared light. It starts as a 72x72 area at the origin, with state 1 covering the whole
 * screen.
 */
public class Highlight {

    // 1 means the clip covers the whole screen
    private byte state = 1;
    private int x;
    private int y;
    private int width;
    private int height;
    private int anchor = Graphics.TOP | Graphics.LEFT;
    private static Highlight instance;
    /**
     * The light image is loaded once, when the single instance is created.
     */
    private Image lightImage = ImageLoader.loadImageAuto("/images/play/light");

    // handling the highlighting
    private Highlight(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    private Highlight() {
        this(0, 0, 72, 72);
    }

    public static Highlight getInstance() {
        if (instance == null) {
            instance = new Highlight();
        }
        return instance;
    }
    
    /**
     * x and y become the area's top-left corner, where drawImage places the light. With HCENTER,
     * x = x - (width >> 1), so x 100 with width 72 gives 64. With RIGHT, x becomes x - width.
     * Vertical placement follows the same rules.
     */
    public void place(int x, int y, int anchor) {
        this.anchor = anchor;
        if ((this.anchor & Graphics.HCENTER) == Graphics.HCENTER) {
            this.x = x - (this.width >> 1);
        } else if ((this.anchor & Graphics.RIGHT) == Graphics.RIGHT) {
            this.x = x - this.width;
        } else {
            this.x = x;
        }
        if ((this.anchor & Graphics.VCENTER) == Graphics.VCENTER) {
            this.y = y - (this.height >> 1);
        } else if ((this.anchor & Graphics.BOTTOM) == Graphics.BOTTOM) {
            this.y = y - this.height;
        } else {
            this.y = y;
        }
    }

    // Cập nhật trạng thái của đèn
    public void setState(byte state) {
        // Any state other than 1 restores the 72x72 size but keeps the current x and y.
        this.state = state;
        if (this.state == 1) {
            x = 0;
            y = 0;
            width = ScreenSize.width;
            height = ScreenSize.height;
        } else {
            width = 72;
            height = 72;
        }
    }

    public void translate(int dx, int dy) {
        x += dx;
        y += dy;
    }
    
    public void setClip(Graphics g) {
        g.setClip(x, y, width, height);
    }

    /**
     * Strip one font line high along the bottom edge of the screen.
     */
    public void clipBottom(Graphics g) {
        g.setClip(0, ScreenSize.height - Fonts.font.getHeight(), ScreenSize.width, Fonts.font.getHeight());
    }
    
    /**
     * Fixed strip 30 pixels high along the top edge.
     */
    public void clipTop(Graphics g) {
        g.setClip(0, 0, ScreenSize.width, 30);
    }

    public void draw(Graphics g) {
        g.drawImage(lightImage, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
