/*
 * Moves one rectangular region of an image with constant acceleration. The constructor places the
 * image in the middle of the screen, offset by the region's origin. update() advances velocity and
 * then position on every second call, and draw() paints the region at the current position.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AnimatedSprite {

    private int velocityX;
    private int velocityY;
    private int accelX;
    private int accelY;
    private int tick;
    private int drawX;
    private int drawY;
    private Image image;
    private int regionWidth;
    private int regionHeight;
    private int regionX;
    private int regionY;

    /**
     * region is read as x, y, width, height in that order. Only vertical acceleration is supplied
     * and accelX and velocityX start at zero, so the sprite moves only vertically.
     */
    public AnimatedSprite(Image image, int accelY, int[] region) {
        regionWidth = region[2];
        regionHeight = region[3];
        this.image = image;
        regionX = region[0];
        regionY = region[1];
        setPosition((ScreenSize.width - image.getWidth()) / 2,
                (ScreenSize.height - image.getHeight()) / 2);
        this.accelY = accelY;
    }

    private void setPosition(int x, int y) {
        drawX = x + regionX;
        drawY = y + regionY;
    }

    public void update() {
        tick++;
        // tick goes 1, 2, then resets, so motion happens on every other call. With accelY 2, the
        // first step gives velocityY 2 and moves 2 pixels, and the next step gives 4 and moves 4.
        if (tick > 1) {
            velocityX += accelX;
            velocityY += accelY;
            drawX += velocityX;
            drawY += velocityY;
            tick = 0;
        }
    }

    public void draw(Graphics g) {
        DrawUtil.drawImageAnchored(g, image, regionX, regionY, regionWidth, regionHeight,
                drawX, drawY, 0);
    }
}
