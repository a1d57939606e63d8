/*
 * Main menu scene. On the first display in a run, three sprites are revealed from the bottom up
 * and then drift at fixed angles until a tick countdown ends; after that the menu list becomes
 * active. Later instances skip straight to the menu and add a fire animation. Each entry is drawn
 * as one row of a text sheet, chosen through menuItems for the current submenu. Item selections
 * dispatch on the entry id, and dialog commands return through onCommand.
 */
package com.mg.smsgame.main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.Command;
import unnamed.Config;
import unnamed.Dialog;
import unnamed.DialogManager;
import unnamed.DrawUtil;
import unnamed.FireAnimation;
import unnamed.FixedMath;
import unnamed.ImageLoader;
import unnamed.ImageSprite;
import unnamed.MenuList;
import unnamed.MenuScene;
import unnamed.MusicPlayer;
import unnamed.RecordStoreCache;
import unnamed.ScreenSize;
import unnamed.TileAnimation;
import unnamed.TimedScene;

public class MainMenuScreen extends MenuScene {
	/**
	 * Static, so once it is true no later instance replays the intro.
	 */
	private static boolean introDone = false;
	private int bgX, bgY;
	private byte frameSeq[] = new byte[] { 0, 0, 0, 1 };
	private TileAnimation introSprites[] = new TileAnimation[3];
	private Image background = null, textImage,textImageSelected, keyImage, introImage;
	/**
	 * Start positions laid out for a 240x320 screen; the constructor shifts them to the real
	 * screen size.
	 */
	private int introOffsets[][] ;
	private int introAngles[] = new int[] { -135, -90, -45 };
	/**
	 * Per-sprite x and y step, added each tick while the sprite is below introLimit.
	 */
	private int introVelocities[][] = new int[3][2];
	private int menuX, menuY;
	private int itemHeight, itemWidth;
	/**
	 * Counts down only during the intro and ends it at zero. It is -1 when the intro is skipped.
	 */
	private int introTimer;
	private int selectedIndex;
	/**
	 * Y threshold: a sprite keeps moving only while its y is greater than this.
	 */
	private int introLimit;
	private FireAnimation fireAnimation;
	private boolean introActive;
	/**
	 * Visible height of the intro sprites in pixels. It is capped at the image height.
	 */
	private int introProgress;
	/**
	 * Shared between pacing the intro reveal and timing the selection highlight.
	 */
	private int frameCounter ;
	private boolean highlightActive ;
	/**
	 * Extra downward shift of the selected entry, in pixels, while highlightActive is set.
	 */
	private int highlightOffset ;
	/**
	 * Starting frame for the left and right key icons, matched by index with keyAnchors.
	 */
	private int keyFrames[] ;
	private int keyAnchors[] ;
	/**
	 * Divisors that scale the trig values from FixedMath into per-tick steps.
	 */
	private int[] introSpeeds = new int[]{4000,3000,4000};
	private TileAnimation[] keyIcons;

	public MainMenuScreen() {
		super(true, 1);
		introImage = ImageLoader.loadImageAuto(GameData.scorpionSpritePaths[0]
				+ 1);
		introOffsets = new int[][]{{0, 275},{120, 320},{240, 275}};
		keyIcons = new TileAnimation[2];

		textImage = ImageLoader.loadImageAuto("/images/menu/text");
		textImageSelected = ImageLoader.loadImageAuto("/images/menu/text2");
		keyImage = ImageLoader.loadImageAuto("/images/menu/key");
		keyFrames = new int[]{0,2};
		keyAnchors = new int[]{Graphics.VCENTER | Graphics.RIGHT, Graphics.VCENTER | Graphics.LEFT};

		setListener(this);
		setBackdrop(null);

		background = ImageLoader.loadImageAuto("/images/menu/menu");
		// The shift binds looser than the minus, so this is (width - imageWidth) / 2. For example,
		// 240 - 200 gives 20.
		bgX = width - background.getWidth() >> 1;
		bgY = 0;

		if (!introDone) {
			introActive = true;

			for (int i = 0; i < introSprites.length; i++) {
				// On a 176x208 screen, x changes by (176 - 240) / 2 = -32 and y by 208 - 320 =
				// -112. Sprite 1 then starts at (88, 208).
				introOffsets[i][0] += (ScreenSize.width - 240)/2;
				introOffsets[i][1] += ScreenSize.height - 320;
				introLimit = 179;
				introSprites[i] = new TileAnimation(introImage, introOffsets[i][0],
						introOffsets[i][1], introImage.getWidth() >> 3,
						introImage.getHeight());
				introSprites[i].setFrames(new byte[] { 2, 3 });
				introSprites[i].setFrameDelay(1);
				introSprites[i].anchor = Graphics.BOTTOM | Graphics.HCENTER;
				introVelocities[i][0] = -FixedMath.cos(introAngles[i]) / introSpeeds[i];
				introVelocities[i][1] = FixedMath.sin(introAngles[i]) / introSpeeds[i];
			}

			// Length of the intro in ticks. It runs separately from the reveal, so the intro can
			// end before the reveal is complete.
			introTimer = ScreenSize.isLarge ? 50 : 25;
			// The menu list is attached only when the intro ends, in tick or onShow.
			setActiveScene(null);
		} else {
			introTimer = -1;
			fireAnimation = new FireAnimation(bgX, bgY);

		}

		// The text sheet holds one row for each of the ten menuTexts entries. A 300-pixel-tall
		// sheet gives itemHeight 30.
		itemHeight = textImage.getHeight() / 10;
		itemWidth = textImage.getWidth();
		menuX = ScreenSize.width >> 1;
		menuY = ScreenSize.isLarge ? 120 : 90;
		for (int i = 0; i < keyIcons.length; i++) {
			// The key image is split into two frames placed side by side.
			keyIcons[i] = new TileAnimation(keyImage, 0, 0,keyImage.getWidth()>>1, keyImage.getHeight());
			keyIcons[i].frameIndex = keyFrames[i];
			keyIcons[i].anchor = keyAnchors[i];
			keyIcons[i].setFrameDelay(5);
			keyIcons[i].setFrames(frameSeq);
		
		}
		MusicPlayer.getInstance().prepare("menu",-1);
		MusicPlayer.getInstance().play();
	}

	public void showInfo(){
		// The single command id, 12, comes back to onCommand, which closes the dialog and makes a
		// platform phone request.
		TimedScene afs = DialogManager.create("Th\u00f4ng tin", "Sau khi k\u1ebft n\u1ed1i \u0111\u1ebfn t\u1ed5ng \u0111\u00e0i b\u1ea5m ngay ph\u00edm s\u1ed1 3 \u0111\u1ec3 g\u1eb7p t\u1ed5ng \u0111\u00e0i vi\u00ean", "G\u1ecdi", 12,1);
		afs.setListener(this);
		DialogManager.getInstance().show(afs, false);
	}
	
	protected void initMenu() {
		
		
		// Each text's position in this array matches its row in the text sheet and its id in
		// menuItems.
		menuTexts = new String[] { 
				"Ti\u1ebfp t\u1ee5c",//0
                "Ch\u01a1i m\u1edbi",
                "V\u1eadt ph\u1ea9m",
                "Trang b\u1ecb",//3
                "H\u1ed7 tr\u1ee3",//4
                "T\u1eb7ng Game",//5
                "Chat Ola",//6
                "Game kh\u00e1c", // 7
                "T\u00e1c gi\u1ea3",//8
                "T\u1ed5ng \u0111\u00e0i"};//9
        // Id lists for each submenu. Submenu 1 is submenu 0 with id 0 added at the front. Submenu
        // 2 is reached through id 3.
        menuItems = new int[][]{
		                {1,2,8,3},
		                {0,1,2,8,3},
		                {4,5,6,7,9}};
		
		
		
		
		
		// A saved game selects submenu 1, which offers id 0.
		hasSavedGame = Config.hasSavedGame();
		
		if(hasSavedGame){
			switchMenu(1);
		
		}else{
			switchMenu(0);
		
		}
		
	}

	public MenuList createSubMenu(String[] texts, int selected) {
		MenuList sm = new SelectionMenu(texts, selected, this);
		sm.setActive(true);
		sm.setListener(this);
		return sm;
	}

	public void onItemSelected(String text, int index) {
		// Dispatches on the entry id, not on the row position. Row 0 is id 1 in submenu 0 but id 0
		// in submenu 1.
		switch (menuItems[menuIndex][index]) {
		case 0:// continue
			// When record 102 is absent, byte 2 of record 100 picks the state: zero goes to (2,7)
			// and any other value to (2,5). Record 100 must then exist and hold at least three
			// bytes.
			if(!RecordStoreCache.contains(Config.cache,102)){//chua new game
				byte progress[] = RecordStoreCache.read(Config.cache, 100);
				if (progress[2] ==0) {// chua choi
				  
                  	DialogManager.getInstance().game.changeState(2,7,true);
                  
                  	
				} else {
					DialogManager.getInstance().game.changeState(2,5, true);
				

				}
			}else{
				DialogManager.getInstance().game.changeState(2,5, true);
				
			}
		break;
		case 1://new Game
			
			// With a save present, a confirmation dialog sends command 10 or 11 to onCommand.
			// Otherwise the game is reset and saved at once.
			if (hasSavedGame) {
				TimedScene afs = DialogManager.create("Ch\u00fa \u00fd", "b\u1ea1n c\u00f3 ch\u1eafc l\u00e0 mu\u1ed1n ch\u01a1i m\u1edbi kh\u00f4ng?", "C\u00f3", 10, "Kh\u00f4ng", 11,1);
				afs.setListener(this);
				
				DialogManager.getInstance().show(afs, true);
			} else {
				
				Config.resetGame();
				Config.save();
				DialogManager.getInstance().game.changeState(2,7, true);
					
				
			}
			break;
		case 2://shop
			openShop();
			break;
		case 3://Trang bi
			switchMenu(2);
			break;
			
		case 4:
			openSupport();
			break;
		case 5:
			openGiftGame((Image)null);
			
			
			break;
		
		case 6://chat ola
			openChat();
			break;
		case 8:
			String content = "@*C\u00e1ch Ch\u01a1i:@-\u0111i\u1ec1u khi\u1ec3n: b\u1ea5m ph\u00edm 2,4,6,8 \u0111\u1ec3 di chuy\u1ec3n @-ph\u00edm 5 \u0111\u1ee9ng t\u1ea1i ch\u1ed7 ch\u1edd qu\u00e1i v\u1eadt \u0111i@-ph\u00edm * \u0111\u1ec3 d\u00f9ng \u0111\u00e8n@@*quy lu\u1eadt:@1. m\u1ed7i l\u1ea7n nh\u00e2n v\u1eadt di chuy\u1ec3n 1 \u00f4, qu\u00e1i v\u1eadt di chuy\u1ec3n 2 \u00f4, b\u00f2 c\u1ea1p s\u1ebd di chuy\u1ec3n 1 \u00f4. @2. tr\u00e1nh xa nh\u1eefng c\u00e1i b\u1eaby. @3. c\u00e1ch di chuy\u1ec3n:@+Qu\u00e1i v\u1eadt v\u00e0 b\u00f2 c\u1ea1p th\u01b0\u1eddng s\u1ebd \u01b0u ti\u00ean di ngang tr\u01b0\u1edbc, sau \u0111\u00f3 \u0111i d\u1ecdc.@+ qu\u00e1i v\u1eadt v\u00e0 b\u00f2 c\u1ea1p \u0111\u1eb7c bi\u1ec7t s\u1ebd \u01b0u ti\u00ean \u0111i d\u1ecdc tr\u01b0\u1edbc, sau \u0111\u00f3 \u0111i ngang.@4. n\u1ebfu 1 m\u00e0n ch\u01a1i c\u00f3 nhi\u1ec1u h\u01a1n m\u1ed9t qu\u00e1i v\u1eadt ho\u1eb7c b\u00f2 c\u1ea1p. th\u00ec vi\u1ec7c \u0111\u1ea7u ti\u00ean b\u1ea1n n\u00ean l\u00e0m l\u00e0 d\u1ee5 cho ch\u00fang v\u00e0o 1 \u00f4, \u0111\u1ec3 ch\u00fang \u0111\u00e1nh nhau. khi c\u00f2n c\u00e0ng \u00edt \u0111\u1ed1i th\u1ee7 b\u1ea1n c\u00e0ng d\u1ec5 chi\u1ebfn th\u1eafng.@5. Khi th\u1ea5y ch\u00eca kh\u00f3a. b\u1ea1n ch\u1ea1m v\u00e0o s\u1ebd l\u00e0m thay \u0111\u1ed5i tr\u1ea1ng th\u00e1i c\u1ee7a s\u1ebd \u0111\u00f3ng l\u1ea1i hay m\u1edf ra.@6. khi n\u00e0o b\u1ea1n th\u1ea5y kh\u00f3 kh\u0103n h\u00e3y v\u00e0o c\u1ee7a h\u00e0ng c\u1ee7a ch\u00fang t\u00f4i, n\u01a1i \u0111\u00f3 b\u1ea1n s\u1ebd th\u1ea5y nh\u1eefng s\u1ea3n ph\u1ea9m gi\u00fap b\u1ea1n \u0111\u1ea1t \u0111\u01b0\u1ee3c chi\u1ebfn th\u1eafng.@   ch\u00fac b\u1ea1n th\u00e0nh c\u00f4ng!";
			
	
			// The only command, id 0, closes the dialog in onCommand.
			Dialog dialog = Dialog.create("H\u01b0\u1edbng d\u1eabn", content, null, null, null, new Command("B\u1ecf qua",0));
			dialog.setBackground(new ImageSprite(background,ScreenSize.width>>1, ScreenSize.height>>1, Graphics.HCENTER| Graphics.VCENTER));
			
			dialog.setListener(this);
			dialog.setBackdrop(null);
			
			DialogManager.getInstance().show(dialog, false);
			
			break;
		case 9: //tong dai
			showInfo();
			break;
		// Id 7 and any id without its own case end up here.
		default:
			showCredits(GameData.creditRows, null);
			break;
		}
	}
	
    /**
     * Releases records 100 to 105 from the cache, then writes all the changes with a single flush.
     */
    public static void resetProgress(){
    	RecordStoreCache.release(Config.cache,102);
        RecordStoreCache.release(Config.cache,104);
        RecordStoreCache.release(Config.cache,103);
        RecordStoreCache.release(Config.cache,100);
        RecordStoreCache.release(Config.cache,101);
        RecordStoreCache.release(Config.cache,105);
        RecordStoreCache.flush(Config.cache);
    }
    

	public void tick() {
		if (introDone) {
			super.tick();
			if (highlightActive) {
				frameCounter++;
				// Cleared on the fourth tick after setSelected, since the counter goes 1 to 4.
				if (frameCounter > 3) {
					highlightOffset =  0;
					highlightActive = false;
					frameCounter = 0;
				}
			}
			for(int i= 0; i < keyIcons.length ; i++){
				keyIcons[i].update();
			}
			// Created here when the instance was built during the intro, because the constructor
			// makes it only when the intro is skipped.
			if (fireAnimation == null) {
				fireAnimation = new FireAnimation(bgX, bgY);
			}
			fireAnimation.update();

		} else {

			if (introActive) {
				frameCounter++;
				// Adds 2 pixels every second tick, so a 40-pixel-tall image takes 40 ticks to
				// reveal.
				if (frameCounter > 1) {
					introProgress += 2;
					frameCounter = 0;
				}

				if (introProgress >= introImage.getHeight()) {
					introProgress = introImage.getHeight();
					introActive = false;
				}

				for (int i = 0; i < introSprites.length; i++) {
					introSprites[i].setVisibleHeight( introProgress);
				}
			} else {

				for (int i = 0; i < introSprites.length; i++) {
					introSprites[i].update();
					// The step is applied only while the sprite's y is still greater than
					// introLimit. Once y reaches 179 or less, the sprite stops.
					if (introSprites[i].getPosY() > introLimit) {
						introSprites[i].setPosition(introSprites[i]
								.getPosX()
								+ introVelocities[i][0], introSprites[i]
								.getPosY()
								+ introVelocities[i][1]);
						
					}
				}
			}
			// The countdown runs in both intro phases. At zero it marks the intro done and
			// activates the menu list.
			introTimer--;
			if (introTimer == 0) {
				introDone = true;
				setActiveScene(menuList); 
			}
		}
	}

	public void paint(Graphics g) {
		paintBackground(g);

		if (!introDone) {
			for (int i = 0; i < introSprites.length; i++) {
				introSprites[i].draw(g);
			}
		} else {
			if (fireAnimation != null) {
				fireAnimation.paint(g);
			}
			// Entries are spaced itemHeight + 7 apart. With itemHeight 20 and menuY 90, entry 2 is
			// centred at y 144.
			for (int i = 0; i < menuItems[menuIndex].length; i++) {
				if (i != selectedIndex) {
					DrawUtil.drawImageAnchored(g,
							textImage, 0, menuItems[menuIndex][i] * itemHeight, itemWidth,
							itemHeight, menuX, i * (itemHeight + 7) + menuY,
							Graphics.HCENTER | Graphics.VCENTER);
				} else {
					DrawUtil.drawImageAnchored(g,
							textImageSelected, 0, menuItems[menuIndex][i] * itemHeight, itemWidth,
							itemHeight, menuX, i * (itemHeight + 7) + menuY
									+ highlightOffset, Graphics.HCENTER
									| Graphics.VCENTER);
				}
			}
			for (int i = 0; i< keyIcons.length; i++){
				// Places the icons at the left and right edges of the entry width on the selected
				// row. Their anchors put them outside the text.
				keyIcons[i].setPosition(menuX - itemWidth/2 + i * itemWidth, selectedIndex * (itemHeight + 7) + menuY);
				keyIcons[i].draw(g);
				
			}
		}
	}

	protected void paintBackground(Graphics g) {
		g.drawImage(background, bgX, bgY, Graphics.TOP | Graphics.LEFT);

	}

	public void onCommand(int select, int command) {
		// The base handling runs before these codes are checked.
		super.onCommand(select, command);
		switch (command) {
		case 0:
			DialogManager.getInstance().close(false);
			break;
		// Confirmed new game: releases the records, clears the config and saves, then resets the
		// game and changes state.
		case 10://xoa het du lieu
			resetProgress();
			Config.clearAll();
			Config.save();
			Config.resetGame();
			DialogManager.getInstance().game.changeState(2,7, true);
			DialogManager.getInstance().close(false);
			break;
		case 11://no new game
			DialogManager.getInstance().close(true);
			break;
		case 12:
			
			DialogManager.getInstance().close(false);
			// Any exception from the phone request is ignored.
			try {
                MGMIDlet.getInstance()
                        .platformRequest("tel:0123456789");
            } catch (Exception e) {
               
            }
			break;
		}
	}

	protected void switchMenu(int index) {
		super.switchMenu(index);
		// Each submenu change starts on the first row and triggers the highlight.
		setSelected(0);
	}

	public void setSelected(int index) {
		selectedIndex = index;
		// A 3-pixel shift that tick removes after four ticks.
		highlightOffset = 3;
		highlightActive = true;
	}

	public void onShow(int reason) {
		super.onShow(reason);
		// If the scene is shown before the intro finishes, the intro is skipped and the menu
		// becomes active at once.
		if (!introDone) {
			introTimer = 0;
			introDone = true;
			setActiveScene(menuList); 
		}
	}

}
