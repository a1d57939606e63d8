/*
 * Sets up a board level screen: the constructor adds a centred background sprite and fills the
 * status bar, loadImages fetches the item, question and message images, and initLayout builds the
 * neighbour table and the pixel position of each of the nine slots.
 */
package com.mg.smsgame.main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.ImageSprite;
import unnamed.ImageLoader;
import unnamed.LevelScreen;

public class BoardLevel extends LevelScreen {

    public BoardLevel(int levelIndex) {
        super(levelIndex, GameData.characterNames);
        addSprite(new ImageSprite(ImageLoader.loadImageAuto("/images/background/paramid"), width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER));
        statusBar.setContent(createStatusContent());
        statusBar.setColorBar(null);
    }

    protected void loadImages() {
        itemImages = new Image[4];
        questionImage = ImageLoader.loadImageAuto("/images/vatpham/question");
        messageImage = ImageLoader.loadImageAuto("/images/vatpham/message");
        for (int i = 0; i < itemImages.length; i++) {
            // Item images come from numbered paths, so index 0 loads /images/vatpham/1 and index 3
            // loads /images/vatpham/4.
            itemImages[i] = ImageLoader.loadImageAuto(new StringBuffer("/images/vatpham/").append(i + 1).toString());
        }
    }

    protected void initLayout() {
        // Neighbour slots of each of the nine board positions
        neighbors = new int[10][4];
        neighbors[0] = new int[]{8, 1, 3, 8};
        neighbors[1] = new int[]{6, 2, 4, 0};
        neighbors[2] = new int[]{7, 3, 5, 1};
        neighbors[3] = new int[]{0, 4, 6, 2};
        // Row 4 lists 1, 5, 7, 3: the slots above, right of, below and left of the centre in the
        // grid below; edge rows name other board slots rather than pointing off the board.
        neighbors[4] = new int[]{1, 5, 7, 3};
        neighbors[5] = new int[]{2, 6, 8, 4};
        neighbors[6] = new int[]{3, 7, 1, 5};
        neighbors[7] = new int[]{4, 8, 2, 6};
        neighbors[8] = new int[]{5, 0, 0, 7};
        // 3x3 grid of slot positions, 50 px apart, centred on the screen
        int centerX = width / 2;
        int centerY = height / 2;
        // Slot i sits at column i % 3 and row i / 3, so slot 5 is at (centerX + 50, centerY).
        x = new int[]{centerX - 50, centerX, centerX + 50, centerX - 50, centerX, centerX + 50, centerX - 50, centerX, centerX + 50};
        y = new int[]{centerY - 50, centerY - 50, centerY - 50, centerY, centerY, centerY, centerY + 50, centerY + 50, centerY + 50};
    }
}
