/*
 * Starts the game on a WaitScreen, and createLevel maps a role number to a new screen, which it
 * tags with setState(role). Role 3 builds a BoardLevel through createScreen. createScreen decides
 * the level index from the saved progress and two one-shot flags. Roles 3 and 4 also pick a
 * background from the six built in initSprites, so initSprites must run before either role is
 * requested. Pausing and resuming call the base class first, then the sound manager.
 */
package com.mg.smsgame.main;

import unnamed.GameScreen;
import unnamed.ExpandingPanel;
import unnamed.ProgressBars;
import unnamed.RandomSource;
import unnamed.Component;
import unnamed.SegmentedBar;
import unnamed.GameBase;
import unnamed.PlayScreen;
import unnamed.TiledBackground;
import unnamed.DialogManager;
import unnamed.LevelScreen;
import unnamed.ShopMenu;
import unnamed.StripedBackground;
import unnamed.SoundManager;
import unnamed.MainScreen;
import unnamed.SplashScreen;
import unnamed.GradientBackground;
import unnamed.OverlayPanel;
import unnamed.SolidBackground;

public class MainGame extends GameBase {

    public MainGame() {
        super(true);
        showScreen(new WaitScreen());
    }

    /**
     * Starts at 2 and takes the saved level's return role if there is one. chestOpened (7) or,
     * failing that, exitRequested (5) then overrides it, and the flag that was used is cleared so
     * it applies only once. If both flags are set, only chestOpened is consumed and exitRequested
     * stays set for the next call.
     */
    public LevelScreen createScreen() {
        int levelIndex = 2;
        if (DialogManager.getInstance().progress.savedLevel != null) {
            levelIndex = DialogManager.getInstance().progress.savedLevel.getReturnRole();
        }
        if (MainScreen.chestOpened) {
            levelIndex = 7;
            MainScreen.chestOpened = false;
        } else if (PlayScreen.exitRequested) {
            levelIndex = 5;
            PlayScreen.exitRequested = false;
        }
        return new BoardLevel(levelIndex);
    }

    public void pauseGame() {
        super.pauseGame();
        SoundManager.getInstance().pause();
    }

    public void resumeGame() {
        super.resumeGame();
        SoundManager.getInstance().resume();
    }

    public void initSprites() {
        backgrounds = new Component[6];
        backgrounds[0] = new SolidBackground();
        backgrounds[1] = new StripedBackground();
        backgrounds[2] = new ProgressBars();
        backgrounds[3] = new SegmentedBar();
        backgrounds[4] = new TiledBackground();
        backgrounds[5] = new GradientBackground();
    }

    public void initHelpers() {
        expandingPanel = new ExpandingPanel();
        overlayPanel = new OverlayPanel();
    }

    protected GameScreen createLevel(int levelIndex, int role) {
        GameScreen screen = null;
        switch (role) {
            case 1:
                screen = new SplashScreen();
                break;
            case 2:
                screen = new MainMenuScreen();
                break;
            case 3:
                // The index comes from RandomSource.nextInt(6), over the six entries of
                // backgrounds.
                currentBackground = backgrounds[RandomSource.nextInt(6)];
                screen = createScreen();
                break;
            case 4:
                currentBackground = backgrounds[RandomSource.nextInt(6)];
                screen = new ShopMenu(levelIndex);
                break;
            case 5:
                screen = new PlayScreen();
                break;
            case 7:
                screen = new MainScreen(levelIndex);
                break;
            default:
                break;
        }
        // Role 6 and any unlisted role reach here with no screen, and the method returns null.
        if (screen != null) {
            screen.setState(role);
        }
        return screen;
    }

    public void onEvent(int levelIndex, int responseIndex) {
    }
}
