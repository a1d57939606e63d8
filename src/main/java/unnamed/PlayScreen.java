/*
 * Runs the in-game screen as a state machine held in the static byte state: 1 shows the room map
 * before a level, 2 is normal play, 3 is the stage-clear transition, 4 is the death sequence and 5
 * replays the level's stored solution. tick calls one update method per state, paint draws
 * background, board and enemies under a state-specific layer, and setState does each state's entry
 * work. Turns alternate through inputEnabled: a player move disables input and hands the turn to
 * EnemyManager, and input returns once control.finished is set. saveProgress writes the move index
 * under key 101 and has progress, enemies, explorer and board save themselves, while loadGame
 * rebuilds from keys 102, 104 and 101 when the constructor finds key 102. Key presses and touch
 * presses both end in tryMove, and on levels below 2 only the next step of the stored solution is
 * accepted.
 */
package unnamed;

import com.mg.smsgame.main.BiAnLangMoMIDlet;
import com.mg.smsgame.main.GameData;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PlayScreen extends BaseScreen implements PlayEventListener, com.mg.smsgame.main.CommandListener {
    /**
     * Static, so a newly built screen passes the previous screen's last state as fromState in its
     * first setState call.
     */
    public static byte state = 1;
    /**
     * State left by the latest setState call; states 1 and 3 and command 12 check it to tell a
     * return from death (4) or from a replay (5).
     */
    public byte fromState;

    /**
     * Sub-step of state 4: 0 slides the two halves of loseImage together, 1 shakes the joined
     * image, 2 plays deathAnim and then restarts the level.
     */
    public byte deathPhase = 0;
    /**
     * Set only by command 10, just before the game switches away to apply an accepted reward.
     */
    public static boolean exitRequested;

    /**
     * Counts frames in death phase 1 while reviveWait is set; past 10 the save status is checked
     * again.
     */
    private int timer;
    /**
     * Once set by command 4, tick skips every state update; no code in this class sets it back to
     * false.
     */
    private boolean paused = false;
    /**
     * Frame divider shared by death phases 0 and 1: phase 0 steps on every third tick, phase 1 on
     * every second.
     */
    private byte frameTick = 0;
    /**
     * Sign flips on every shake step, so loseX moves 5 left, then 5 right, around its centred
     * value.
     */
    private int bounceDir = -1;
    private Image loseImage;
    private Image lampIcon;
    private Image swordIcon;
    /**
     * Holds an IntroFade while state 1 waits to start play outside mode 1, and a ScreenTransition
     * during state 3.
     */
    private Effect transition;
    /**
     * While true, paint skips the background, board and enemies; state 3 sets it when transition
     * variant 5 is picked.
     */
    private boolean overlayOpen = false;
    private int lives = 0;
    private DeathAnimation deathAnim;
    private int delayFrames = 0;
    /**
     * Value from Config.getReward, kept until command 10 passes it to Config.applyReward.
     */
    private int rewardIndex;
    private int loseX;
    private int loseY;
    /**
     * Read when the state 3 transition ends to choose between handleBonus and a return to the map.
     */
    private boolean pendingReward = false;
    /**
     * Set on death when no save exists, so phase 1 re-checks the save after a short delay instead
     * of offering a restart.
     */
    private boolean reviveWait = false;
    private EnemyManager control;
    private ExplorerUnit explorer;
    /**
     * Result of isBonusStage, taken at stage clear; handleBonus branches on it.
     */
    private boolean bonusStage = false;
    /**
     * Static and shared through getBoard; releaseBoard and handleBonus drop it to null.
     */
    private static Level board;
    /**
     * Set by command 12 outside mode 1; while true, state 1 renders and updates transition instead
     * of the map, and enters play when it finishes.
     */
    private boolean menuOpen;
    /**
     * Stored solution for levels below 2, one code per step: 1 right, 2 left, 3 up, 4 down, 5 wait
     * in place.
     */
    private byte[] moveQueue;
    /**
     * Position of the next step in moveQueue; saveProgress writes it as a single byte under key
     * 101 and loadGame reads it back.
     */
    private int moveIndex = 0;
    /**
     * Armed in state 5 each time input is re-enabled, so updateMove feeds one solution step per
     * player turn.
     */
    private boolean pendingMove = false;
    private BackgroundView camera;
    /**
     * Set when the restart key is pressed with no save available; read from outside through
     * isOutOfLives.
     */
    private boolean outOfLives = false;
    /**
     * When set, updatePlay switches to the replay state 5, and entering state 5 clears it.
     */
    private boolean restartPending = false;
    /**
     * Makes prepareBoard and the play command run once per entry into state 1.
     */
    private boolean introShown = false;
    /**
     * True after a mid-level save was loaded, so the first entry into state 2 skips the
     * new-creature dialogs.
     */
    private boolean resumed;

    /**
     * One flag per monster sprite index; each true flag shows an introduction dialog when play
     * starts fresh.
     */
    private boolean[] newCreatures = new boolean[4];

    private MapScreen intro;

    private Image arrowImage;
    private TileAnimation arrowSprite;
    private int arrowX;
    private int arrowY;
    private int arrowDir;
    /**
     * Blocks a second guided key press until setInputEnabled(true) opens the next turn.
     */
    private boolean moveTaken;
    /**
     * Set by loadGame so the next entry into state 2 keeps the loaded moveIndex instead of
     * resetting it to 0.
     */
    private boolean restoredMoves;
    /**
     * Distance of each half of loseImage from the screen centre in death phase 0, shrinking to 0.
     */
    private int lidOffset;
    /**
     * Pixels lidOffset shrinks per step; it grows by 2 each step, so the halves accelerate as they
     * close.
     */
    private int lidSpeed;
    /**
     * Static turn flag: true on the player's turn, false while enemies take theirs.
     */
    public static boolean inputEnabled = true;

    public PlayScreen() {
        // Marks play as active and caches whether Config reports a save, which tick re-checks on
        // every frame while it is false.
        ScreenSize.inPlay = true;
        setBackdrop(null);
        setListener(this);
        setEnabled(false);
        ScreenSize.saveAvailable = Config.hasSave();
        Config.loadSave();
        lives = Config.getLives();
        loadImages();
        try {
            // Key 102 holds the explorer record of a mid-level save, so its presence means a game
            // can be resumed.
            if (RecordStoreCache.contains(Config.cache, 102)) {
                // loadGame must run before setState(2). That case uses control, explorer and the
                // restoredMoves flag that loadGame sets.
                loadGame();
                resumed = true;
                setState(state, (byte) 2);
                // The walls are refreshed and the marker placed only after setState(2) has run
                // with the restored explorer position.
                explorer.refreshWalls(explorer.getPosX(), explorer.getPosY());
                explorer.placeMarker();
            } else {
                // Key 100 alone means progress is known but no level is in play, so the screen
                // opens on the map.
                if (RecordStoreCache.contains(Config.cache, 100)) {
                    GameProgress.getInstance().load();
                    Monster.loadSprites(GameProgress.getInstance().getStage());
                    setState(state, (byte) 1);
                    Log.log("vao view map");
                } else {
                    Monster.loadSprites(GameProgress.getInstance().getStage());
                    setState(state, (byte) 1);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("loi o contructor play sceen");
        }

        // On the paths where loadGame or state 1 entry did not create the camera, it is made here
        // because paint and prepareBoard use it.
        if (camera == null) {
            camera = new BackgroundView();
        }
        // Starts a play track whose number is RandomSource.nextIndex(2) plus one.
        BiAnLangMoMIDlet.playMusic(new StringBuffer("play").append(RandomSource.nextIndex(2) + 1).toString(), -1);
        Log.log(new StringBuffer("khoi tao play sceen ").append((int) state).toString());
    }

    private void loadImages() {
        loseImage = ImageLoader.loadImageAuto("/images/play/lose");
        lampIcon = ImageLoader.loadImageAuto("/images/play/iconden");
        swordIcon = ImageLoader.loadImageAuto("/images/play/iconkiem");
        arrowImage = ImageLoader.loadImageAuto("/images/play/arrow");
    }

    /**
     * Runs once per frame. While no save is available it either asks the player to buy more plays
     * or, once Config reports a save again, reloads the save and lives; otherwise it calls the
     * current state's update unless paused is set.
     */
    public void tick() {
        if (!ScreenSize.saveAvailable) {
            if (!Config.hasSave()) {
                showOutOfPlays();
            } else {
                ScreenSize.saveAvailable = Config.hasSave();
                Config.loadSave();
                lives = Config.getLives();
            }
        } else if (!paused) {
            switch (state) {
                case 1:
                    updateIntro();
                    break;
                case 2:
                    try {
                        // Levels below 2 are guided, so the hint arrow follows arrowX, arrowY and
                        // arrowDir set by updateArrow.
                        if (GameProgress.getInstance().getLevel() < 2) {
                            arrowSprite.setPosition(arrowX, arrowY);
                            arrowSprite.transform = arrowDir;
                            arrowSprite.update();
                        }
                        updatePlay();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    updateTransition();
                    break;
                case 4:
                    updateDeath();
                    break;
                case 5:
                    updateMove();
                    break;
            }
        }
    }

    /**
     * Draws bottom up: in mode 1 a black fill and the Highlight clip, then camera, board and
     * enemies, then the state's own layer; the final setClip resets any clip left by Highlight or
     * the HUD.
     */
    public void paint(Graphics g) {
        if (!overlayOpen) {
            if (GameProgress.getInstance().getMode() == 1) {
                g.setColor(0);
                g.fillRect(0, 0, width, height);
                if (explorer != null) {
                    if (!explorer.finished) {
                        // While the explorer has not finished, mode 1 draws the scene through
                        // Highlight's clip over the black fill.
                        Highlight.getInstance().setClip(g);
                    } else {
                        g.setClip(0, 0, width, height);
                    }
                }
                camera.paintAt(g, camera.getPosX(), camera.getPosY());
            } else {
                camera.paintAt(g, camera.getPosX(), camera.getPosY());
            }
            if (board != null) {
                board.draw(g);
            }
            if (control != null) {
                control.draw(g);
            }
        }
        switch (state) {
            case 1:
                g.setClip(0, 0, width, height);
                if (!menuOpen) {
                    drawIntro(g);
                } else {
                    transition.render(g);
                }
                break;
            case 2:
                if (GameProgress.getInstance().getLevel() < 2) {
                    // A wait step has no direction, so a green square marks the explorer's own
                    // tile instead of the arrow.
                    if (moveQueue[moveIndex] != 5) {
                        arrowSprite.draw(g);
                    } else {
                        g.setColor(0, 255, 51);
                        g.fillRect(arrowX + 7, arrowY + 7, 10, 10);
                    }
                }
                if (explorer != null) {
                    explorer.draw(g);
                }
                drawHud(g);
                break;
            case 5:
                if (explorer != null) {
                    explorer.draw(g);
                }
                drawHud(g);
                break;

            case 4:
                drawDeathScreen(g);
                break;
            case 3:
                transition.render(g);
                // After the transition ends, a black fill covers the scene until updateTransition
                // changes state.
                if (transition.isFinished()) {
                    g.setColor(0);
                    g.fillRect(0, 0, width, height);
                }
                break;
        }
        g.setClip(0, 0, width, height);
    }

    /**
     * Draws the top HUD row: a 16 by 18 region of the explorer image at x 48 with the lives count
     * at x 18, the sword count just left of centre, and the lamp count right-aligned to the screen
     * edge by measuring its text width.
     */
    private void drawHud(Graphics g) {
        control.drawVisible(g);
        if (GameProgress.getInstance().getMode() == 1) {
            // In mode 1 the HUD drawing is bracketed by Highlight's clipTop and clipBottom calls.
            Highlight.getInstance().clipTop(g);
        }
        g.drawRegion(explorer.getImage(), 48, 0, 16, 18, 0, 0, 0, 0);
        Fonts.font.drawText(g, new StringBuffer("X").append(Integer.toString(lives)).toString(), 18, 0, 0);
        g.drawImage(swordIcon, (width >> 1) - (swordIcon.getWidth()), 0, 0);
        Fonts.font.drawText(g, new StringBuffer(" X").append(Integer.toString(explorer.getSwordCount())).toString(), (width >> 1) - 10, 0, 0);
        String lightText = new StringBuffer(" X").append(Integer.toString(explorer.getLampCount())).toString();
        g.drawImage(lampIcon, width - (swordIcon.getWidth() + (Fonts.font.getStringWidth(lightText) )), 0, 0);
        Fonts.font.drawText(g, lightText, width - Fonts.font.getStringWidth(lightText), 0, 0);
        if (GameProgress.getInstance().getMode() == 1) {
            Highlight.getInstance().clipBottom(g);
        }
        Ambience.getInstance().draw(g);
    }

    /**
     * Phase 0 draws the left half of loseImage right-anchored at centre minus lidOffset and the
     * right half left-anchored at centre plus lidOffset, so the halves meet when lidOffset reaches
     * 0. Phase 2 draws deathAnim only while its finished flag is set.
     */
    public void drawDeathScreen(Graphics g) {
        g.setClip(0, 0, width, height);
        g.setColor(0);
        g.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
        switch (deathPhase) {
            case 0:
                DrawUtil.drawImageAnchored(g, loseImage, 0, 0, loseImage.getWidth()>>1, loseImage.getHeight(), (ScreenSize.width>>1) - lidOffset, ScreenSize.height>>1, Graphics.TOP | Graphics.RIGHT);
                DrawUtil.drawImageAnchored(g, loseImage, loseImage.getWidth()>>1, 0, loseImage.getWidth()>>1, loseImage.getHeight(), (ScreenSize.width>>1) + lidOffset, ScreenSize.height>>1, Graphics.TOP | Graphics.LEFT);
                break;
            case 1:
                g.drawImage(loseImage, loseX, loseY, 0);
                break;
            case 2:
                g.setColor(0);
                g.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
                if (deathAnim.finished) {
                    deathAnim.draw(g);
                }
        }
    }

    public void drawIntro(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, ScreenSize.width, ScreenSize.height);
        intro.draw(g);
    }

    /**
     * Example for phase 0 with a 240 pixel wide screen: lidOffset starts at 120 and lidSpeed at 4,
     * giving offsets 116, 110, 102, 92, 80, 66, 50, 32, 12 and then -10, clamped to 0, so phase 1
     * starts after ten steps of three ticks each.
     */
    private void updateDeath() {
        switch (deathPhase) {
            case 0:
                frameTick++;
                if (frameTick > 2) {
                    frameTick = 0;
                    lidOffset -= lidSpeed;
                    System.out.println(lidOffset);
                    if (lidOffset <= 0) {
                        lidOffset = 0;
                        deathPhase = 1;
                    }
                    lidSpeed += 2;
                }
                break;
            case 1:
                frameTick++;
                if (frameTick > 1) {
                    loseX += bounceDir * 5;
                    bounceDir = -bounceDir;
                    frameTick = 0;
                }
                // With no save, saveAvailable becomes false after the delay, which makes tick show
                // the out-of-plays prompt.
                if (reviveWait) {
                    timer++;
                    if (timer > 10) {
                        ScreenSize.saveAvailable = Config.hasSave();
                        reviveWait = false;
                        timer = 0;
                    }
                }
                break;
            case 2:
                // delayFrames is 20 from startDeathAnim, so the animation updates for 20 frames
                // before restartLevel resets deathPhase and returns to the map.
                if (delayFrames > 0) {
                    deathAnim.update();
                    delayFrames--;
                } else {
                    deathAnim.advance();
                    restartLevel();
                }
                break;
        }
    }

    /**
     * nextStage already ran on entering state 3, so returning to state 1 shows the map for the
     * next stage.
     */
    private void updateTransition() {
        transition.update();
        if (transition.isFinished()) {
            overlayOpen = false;
            if (pendingReward) {
                handleBonus();
            } else {
                setState(state, (byte) 1);
            }
        }
    }

    /**
     * The first tick of state 1 builds the board and shows a middle command with id 12; command 12
     * then opens either the fade or the mode 1 task dialog, and both paths lead to state 2.
     */
    private void updateIntro() {
        if (!introShown) {
            prepareBoard();
            setMiddleButton(new Command("Chơi", 12));
            introShown = true;
        }
        if (menuOpen) {
            transition.update();
            if (transition.isFinished()) {
                setState(state, (byte) 2);
            }
        }
        intro.update();
    }

    private void updatePlay() {
        // Checked before the finish test so a pending replay wins over a stage clear on the same
        // frame.
        if (restartPending) {
            setState(state, (byte) 5);
            return;
        }
        // A finished explorer ends the level: phase 0 is stored and state 3 runs the stage-clear
        // transition.
        if (explorer.finished) {
            GameProgress.getInstance().setPhase((byte) 0);
            setState(state, (byte) 3);
            return;
        }
        control.update();
        if (ExplorerUnit.canMove) {
            explorer.update();
            // Input alternates between the player's move and the enemies' turn
            if (!inputEnabled) {
                if (control.finished) {
                    setInputEnabled(true);
                }
            } else if (explorer.moved && control.hasEnemies()) {
                setInputEnabled(false);
            }
            if (!Ambience.getInstance().isDone()) {
                Ambience.getInstance().update();
            } else if (explorer.currentAction != 7) {
                explorer.setMode((byte) 0);
                explorer.setAction((byte) 7);
                return;
            }
        }
        camera.update();
        board.update();
    }

    /**
     * Replays the stored solution: each time input returns to the player, pendingMove lets one
     * step through tryMove, and the enemies answer as in normal play.
     */
    private void updateMove() {
        if (explorer.finished) {
            GameProgress.getInstance().setPhase((byte) 0);
            setState(state, (byte) 3);
            // Clearing the purchase flag stops the next entry into state 2 from starting another
            // replay.
            ShopMenu.purchased = false;
            return;
        }
        if (ExplorerUnit.canMove) {
            explorer.update();
            control.update();
            if (!inputEnabled) {
                if (control.finished) {
                    setInputEnabled(true);
                }
            } else {
                // Plays the stored solution one step per turn
                if (pendingMove) {
                    try {
                        // If tryMove throws, moveIndex is not advanced and pendingMove stays set,
                        // so the same step is tried again next frame.
                        tryMove(moveQueue[moveIndex]);
                        moveIndex++;
                        pendingMove = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // With no enemies the turn comes straight back, which re-arms pendingMove so the
                // next step follows at once.
                if (explorer.moved) {
                    if (control.hasEnemies()) {
                        setInputEnabled(false);
                    } else {
                        setInputEnabled(true);
                    }
                }
            }
            if (!Ambience.getInstance().isDone()) {
                Ambience.getInstance().update();
            } else if (explorer.currentAction != 7) {
                explorer.setAction((byte) 7);
                return;
            }
            camera.update();
            if (board != null) {
                board.update();
            }
            return;
        }
        // If the explorer can no longer move during the replay, the enemies are cleared and the
        // death state begins.
        control.clear();
        GameProgress.getInstance().setPhase((byte) 0);
        setState(state, (byte) 4);
    }

    /**
     * Enabling opens a new player turn: it clears explorer.moved, arms the next replay step in
     * state 5 and allows one guided key press. Disabling resets the enemy manager for its turn.
     */
    private void setInputEnabled(boolean enabled) {
        inputEnabled = enabled;
        if (enabled) {
            explorer.moved = false;
            if (state == 5) {
                pendingMove = true;
            }
            moveTaken = false;
        } else if (control != null) {
            control.reset();
        }
    }

    // Places the explorer on the start tile (value 11) of the board
    public void buildLevel() {
        for (int row = 0; row < Level.rows; row++) {
            for (int col = 0; col < Level.columns; col++) {
                if (board.floorMap[row][col] == 11) {
                    // The first build creates the explorer; later builds move the existing one and
                    // re-enable movement.
                    if (explorer == null) {
                        explorer = new ExplorerUnit(col, row);
                    } else {
                        explorer.setPosition(col, row);
                        explorer.setOrigin(Level.originX, Level.originY);
                        ExplorerUnit.canMove = true;
                    }
                }
            }
        }
        explorer.setOwner(this);
        // Every level starts on the player's turn.
        setInputEnabled(true);
        explorer.placeMarker();
        if (GameProgress.getInstance().getMode() == 1) {
            explorer.refreshWalls(explorer.getPosX(), explorer.getPosY());
        }
    }

    /**
     * Gives phase 2 twenty frames of deathAnim before the level restarts.
     */
    private void startDeathAnim() {
        delayFrames = 20;
        deathPhase = 2;
        deathAnim.reset();
    }

    /**
     * Runs the entry work for newState after recording the old state. Case 2 may call setState(5)
     * from inside itself when ShopMenu.purchased is set, so the replay starts at once, and the
     * music call after it still runs.
     */
    public void setState(byte fromState, byte newState) {
        this.fromState = fromState;
        // clearButtons runs before state changes, so it acts on the outgoing screen.
        clearButtons();
        state = newState;
        
        switch (state) {
            case 1:
                GameProgress.getInstance().prepare();
                Ambience.getInstance().setStage(GameProgress.getInstance().getLevel());
                // Outside mode 1 a new IntroFade with a random variant from 0 to 3 is prepared for
                // the move into play.
                if (GameProgress.getInstance().getMode() != 1) {
                    transition = new IntroFade(RandomSource.random.nextInt(4));
                }

                introShown = false;
                resumed = false;
                if (GameProgress.getInstance().getStage() == 1) {
                    if (camera == null) {
                        camera = new BackgroundView();
                    }
                    camera.buildItems();
                }
                if (intro == null) {
                    intro = new MapScreen();
                    // Coming back from death enters the room with argument 2; other returns to an
                    // existing map use 0.
                    if (this.fromState == 4) {
                        intro.enterRoom(GameProgress.getInstance().getRoom(), (byte) 2);
                    }
                } else {
                    if (this.fromState == 4) {
                        intro.enterRoom(GameProgress.getInstance().getRoom(), (byte) 2);
                    } else {
                        intro.enterRoom(GameProgress.getInstance().getRoom(), (byte) 0);
                    }
                }
                break;
            case 2:
                if (GameProgress.getInstance().getLevel() < 2) {
                    // moveIndex restarts at 0 unless loadGame has just restored it, and
                    // restoredMoves is consumed here so later entries reset as normal.
                    if (!restoredMoves) {
                        moveIndex = 0;
                    } else {
                        restoredMoves = false;
                    }
                    moveQueue = Level.loadSolution(GameProgress.getInstance().getLevel());
                    // The arrow sheet holds two frames side by side, so each frame is half the
                    // image width.
                    arrowSprite = new TileAnimation(arrowImage, -24, -24, arrowImage.getWidth()>>1, arrowImage.getHeight());
                    arrowSprite.setFrameDelay(3);
                    updateArrow();
                }
                if (!resumed) {
                    for (int i = 0; i < newCreatures.length; i++) {
                        if (newCreatures[i]) {
                            showStageDialog(i);
                        }
                    }
                }
                menuOpen = false;
                control.loaded = false;

                if (ShopMenu.purchased) {
                    setState(state, (byte) 5);
                } else {
                    setRightButton(new Command("Thoát", 0));
                    setLeftButton(new Command("C.Hàng", 4));
                }

                BiAnLangMoMIDlet.playMusic(new StringBuffer("play").append(RandomSource.nextIndex(2) + 1).toString(), -1);
                break;
            case 3:
                GameProgress.getInstance().setPhase((byte) 0);
                if (this.fromState == 5) {
                    moveIndex = 0;
                    moveQueue = null;
                }
                // The stage is advanced and progress saved by deleteSave before the transition
                // plays, so a quit here resumes at the next stage.
                GameProgress.getInstance().nextStage();
                stopLevel();
                deleteSave();
                explorer.finished = false;
                int index = RandomSource.random.nextInt(6);
                transition = new ScreenTransition(index);
                // Variant 5 hides the board layers under the transition.
                if (index == 5) {
                    overlayOpen = true;
                }
                bonusStage = GameProgress.getInstance().isBonusStage();
                BiAnLangMoMIDlet.playMusic("stageclear", 1);
                // Bonus stages always leave a reward pending; otherwise hasReward decides unless
                // the game is done, in which case pendingReward keeps its earlier value.
                if (bonusStage) {
                    pendingReward = true;
                } else if (!GameProgress.getInstance().isDone()) {
                    pendingReward = GameProgress.getInstance().hasReward();
                }
                break;
            case 4:
                explorer.setHidden(true);
                control.clear();
                // Centres the lose image: with a 240 pixel screen and a 100 pixel image, loseX is
                // 70.
                loseX = (ScreenSize.width - loseImage.getWidth()) / 2;
                loseY = (ScreenSize.height - loseImage.getHeight()) / 2;
                if (deathAnim == null) {
                    deathAnim = new DeathAnimation(loseImage, 8);
                } else {
                    deathAnim.setImage(loseImage);
                }
                // A restart command is offered only when a save exists; otherwise reviveWait lets
                // phase 1 re-check the save.
                if (!Config.hasSave()) {
                    reviveWait = true;
                } else {
                    setMiddleButton(new Command("chơi lại", 6));
                }
                BiAnLangMoMIDlet.playMusic("death", 1);

                lidOffset = ScreenSize.width>>1;
                lidSpeed = 4;
                break;
            case 5:
                // The replay rebuilds the level from scratch: enemies cleared, board and explorer
                // reloaded, solution read from the start.
                Ambience.getInstance().setStage(GameProgress.getInstance().getLevel());
                moveIndex = 0;
                moveQueue = Level.loadSolution(GameProgress.getInstance().getLevel());
                stopLevel();
                prepareBoard();
                menuOpen = false;
                control.loaded = false;
                restartPending = false;
                break;
        }
    }

    /**
     * stopLevel must run before state 1 because prepareBoard on the map rebuilds the board and
     * explorer. Lives and the save are re-read afterwards so the HUD shows the count Config now
     * holds.
     */
    private void restartLevel() {
        stopLevel();
        deathPhase = 0;
        setState(state, (byte) 1);
        ScreenSize.saveAvailable = Config.hasSave();
        if (ScreenSize.saveAvailable) {
            Config.loadSave();
        }
        lives = Config.getLives();
    }

    /**
     * The move index goes under key 101, then each part writes its own records; the cache is
     * flushed before Config.commitSave.
     */
    private void saveProgress() {
        RecordStoreCache.write(Config.cache, 101, new byte[]{(byte)moveIndex});
        GameProgress.getInstance().save();
        control.save();
        explorer.saveState();
        board.save();
        RecordStoreCache.flush(Config.cache);
        Config.commitSave();
    }

    /**
     * Progress is still saved, now at the next stage, while keys 102 to 104 are released so the
     * constructor no longer resumes the finished level.
     */
    private void deleteSave() {
        GameProgress.getInstance().save();

        RecordStoreCache.release(Config.cache, 102);
        RecordStoreCache.release(Config.cache, 103);
        RecordStoreCache.release(Config.cache, 104);
        RecordStoreCache.flush(Config.cache);
        Config.commitSave();
    }

    /**
     * Restores in dependency order: progress and stage sprites first, then the camera and board
     * for the saved level, the explorer from key 102, Ambience from Bytes.slice of that same
     * record, and enemies from key 104 bound to the new explorer. Any exception is printed and
     * leaves the fields as far as they were set.
     */
    public void loadGame() {
        try {
            Log.log("load du lieu game ");
            GameProgress.getInstance().load();
            Monster.loadSprites(GameProgress.getInstance().getStage());
            newCreatures = GameProgress.getInstance().getNewCreatures();
            if (camera == null) {
                camera = new BackgroundView();
            }
            board = new Level(GameProgress.getInstance().getLevel(), camera, this);
            byte[] data = RecordStoreCache.read(Config.cache, 102);
            explorer = new ExplorerUnit(data);
            explorer.setOwner(this);
            Ambience.getInstance().load(Bytes.slice(data, 3));
            control = new EnemyManager(RecordStoreCache.read(Config.cache, 104), explorer);
            control.setListener(this);
            if (GameProgress.getInstance().getLevel() < 2) {
                restoredMoves = true;
                moveIndex = RecordStoreCache.read(Config.cache, 101)[0];
            }
        } catch (Exception e) {
            System.out.println("out error");
            e.printStackTrace();
        }
    }

    /**
     * Returns the shared board, or null after releaseBoard or handleBonus has dropped it.
     */
    public static Level getBoard() {
        if (board != null) {
            return board;
        }
        return null;
    }

    /**
     * Outside a bonus stage, a non-negative reward index drops the board and opens a dialog whose
     * accept command is 10; pendingReward is cleared either way. On a bonus stage, objectIndex
     * becomes stage minus one and the game changes state, with pendingReward left set.
     */
    private void handleBonus() {
        if (!bonusStage) {
            rewardIndex = Config.getReward();
            if (rewardIndex >= 0) {
                overlayOpen = false;
                board = null;
                TimedScene dialog = DialogManager.create("Chú ý", "Bạn đã nhận được 1 vật phẩm. Bạn có muốn mở vật phẩm ngay không? (Tham khảo giá tại http://shop.example.)", "Có", 10, "Không", 7, 1);
                dialog.setListener(this);
                DialogManager.getInstance().show(dialog, true);
            }
            pendingReward = false;
        } else {
            ExplorerStairScene.objectIndex = GameProgress.getInstance().getStage() - 1;
            Log.log(new StringBuffer("mo vat ruong ").append(ExplorerStairScene.objectIndex).toString());
            Config.setStage(1);
            DialogManager.getInstance().game.changeState(5, 7, false);
        }
    }

    /**
     * Places the hint arrow on the tile the next step leads to. Example: explorer at column 3, row
     * 2, next code 1, tileWidth 24 and origin 0 give arrowX 96 and arrowY 48 with transform 3.
     * Code 5 marks the explorer's own tile and leaves arrowDir unchanged.
     */
    private void updateArrow() {
        switch (moveQueue[moveIndex]) {
            case 1:
                arrowX = (explorer.getPosX() + 1) * Entity.tileWidth + Level.originX;
                arrowY = explorer.getPosY() * Entity.tileWidth + Level.originY;
                arrowDir = 3;
                break;
            case 2:
                arrowX = (explorer.getPosX() - 1) * Entity.tileWidth + Level.originX;
                arrowY = explorer.getPosY() * Entity.tileWidth + Level.originY;
                arrowDir = 0;
                break;
            case 3:
                arrowX = explorer.getPosX() * Entity.tileWidth + Level.originX;
                arrowY = (explorer.getPosY() - 1) * Entity.tileWidth + Level.originY;
                arrowDir = 5;
                break;
            case 4:
                arrowX = explorer.getPosX() * Entity.tileWidth + Level.originX;
                arrowY = (explorer.getPosY() + 1) * Entity.tileWidth + Level.originY;
                arrowDir = 6;
                break;
            case 5:
                arrowX = explorer.getPosX() * Entity.tileWidth + Level.originX;
                arrowY = explorer.getPosY() * Entity.tileWidth + Level.originY;

                break;
        }
    }

    public void onKeyPressed(int keyCode) {
        super.onKeyPressed(keyCode);

        // Keys act only on the player's turn in state 2 with the explorer free to move, not in
        // action 7 and not paused.
        if (inputEnabled && state == 2 && ExplorerUnit.canMove && explorer.currentAction != 7 && !explorer.paused) {
            switch (keyCode) {
                case 95:
                case 153:
                    if (GameProgress.getInstance().getLevel() < 2) {
                        // On guided levels a key counts only if it matches the next solution step
                        // and no step was taken this turn; moveIndex advances before updateArrow
                        // so the arrow points at the following step.
                        if (moveQueue[moveIndex] == 5 && !moveTaken) {
                            moveIndex++;
                            tryMove((byte) 5);
                            moveTaken = true;
                            updateArrow();
                        }
                    } else {
                        tryMove((byte) 5);
                    }
                    break;
                // Keys 96 and 154 move right, 97 and 152 left, 98 and 156 down, 99 and 150 up,
                // while 95 and 153 wait.
                case 96:
                case 154:
                    if (GameProgress.getInstance().getLevel() < 2) {
                        if (moveQueue[moveIndex] == 1 && !moveTaken) {
                            moveIndex++;
                            tryMove((byte) 1);
                            moveTaken = true;
                            updateArrow();
                        }
                    } else {
                        tryMove((byte) 1);
                    }
                    break;
                case 97:
                case 152:
                    if (GameProgress.getInstance().getLevel() < 2) {
                        if (moveQueue[moveIndex] == 2 && !moveTaken) {
                            moveIndex++;
                            tryMove((byte) 2);
                            moveTaken = true;
                            updateArrow();
                        }
                    } else {
                        tryMove((byte) 2);
                    }
                    break;
                case 98:
                case 156:
                    if (GameProgress.getInstance().getLevel() < 2) {
                        if (moveQueue[moveIndex] == 4 && !moveTaken) {
                            moveIndex++;
                            tryMove((byte) 4);
                            moveTaken = true;
                            updateArrow();
                        }
                    } else {
                        tryMove((byte) 4);
                    }
                    break;
                case 99:
                case 150:
                    if (GameProgress.getInstance().getLevel() < 2) {
                        if (moveQueue[moveIndex] == 3 && !moveTaken) {
                            moveIndex++;
                            tryMove((byte) 3);
                            moveTaken = true;
                            updateArrow();
                        }
                    } else {
                        tryMove((byte) 3);
                    }
                    break;
                // The lamp key works only in mode 1 and only when getLampCount, the count shown
                // beside the lamp icon, is positive.
                case 142:
                    if (explorer == null || GameProgress.getInstance().getMode() != 1) {
                        Log.log(new StringBuffer(String.valueOf(GameProgress.getInstance().getMode())).append("  level thu ").append(GameProgress.getInstance().getLevel()).toString());
                        TimedScene prompt = DialogManager.create("Chú ý", "Bạn không cần sử dụng đèn ở màn chơi này.", "Có", 1, 1);
                        prompt.setListener(this);
                        DialogManager.getInstance().show(prompt, true);
                        break;
                    } else {
                        Log.log(new StringBuffer("su dung den ").append(GameProgress.getInstance().getMode()).append("  level thu ").append(GameProgress.getInstance().getLevel()).toString());
                        if (explorer.getLampCount() <= 0) {
                            TimedScene prompt = DialogManager.create("Chú ý", "Bạn chưa có đèn, bạn có thể mua đèn tại cửa hàng.", "Có", 1, 1);
                            prompt.setListener(this);
                            DialogManager.getInstance().show(prompt, true);
                        } else {
                            explorer.useItem((byte) 0);
                        }
                        break;
                    }
                // With a save, the confirm dialog sends command 6; without one, outOfLives is set
                // and the dialog offers a purchase through command 2.
                case 148:
                    if (Config.hasSave()) {
                        TimedScene prompt = DialogManager.create("Chú ý", "Bạn có chắc là muốn chơi lại không?", "Có", 6, "Không", 7, 1);
                        prompt.setListener(this);
                        DialogManager.getInstance().show(prompt, true);
                    } else {
                        outOfLives = true;
                        TimedScene prompt = DialogManager.create("Chú ý", "Bạn chỉ còn có 1 mạng nên không được phép chơi lại! Để chơi lại phải mua mạng chơi. Bạn có muốn mua mạng chơi không?", "Có", 2, "Không", 7, 1);
                        prompt.setListener(this);
                        DialogManager.getInstance().show(prompt, true);
                    }
            }
        }
    }

    /**
     * Turns a touch into a direction key, measured from the nearer edge of the box from posX to
     * posX + 8 and posY to posY + 12. Example: explorer at (100, 50) and a tap at (130, 55) give
     * dy 5 and dx 22, so key 96 moves right. Ties go to the horizontal axis.
     */
    public void onPress(int x, int y) {
        if (state == 2) {
            int dy;
            if (y >= explorer.posY + 12) {
                dy = Math.abs(explorer.posY + 12 - y);
            } else {
                dy = Math.abs(explorer.posY - y);
            }

            int dx;
            if (x >= explorer.posX + 8) {
                dx = Math.abs(explorer.posX + 8 - x);
            } else {
                dx = Math.abs(explorer.posX - x);
            }
            if (dx >= dy) {
                if (x > explorer.posX) {
                    onKeyPressed(96);
                } else {
                    onKeyPressed(97);
                }
            } else if (dx < dy) {
                if (y > explorer.posY) {
                    onKeyPressed(98);
                } else {
                    onKeyPressed(99);
                }
            }
        }
    }

    /**
     * Moves start only while the explorer's action is 5. A blocked direction becomes setAnimation.
     * Code 5 hands the turn to the enemies if any exist and does nothing otherwise.
     */
    private void tryMove(byte direction) {
        switch (direction) {
            case 1:
                if (explorer.currentAction == 5 && board.canGoRight(explorer.getPosX(), explorer.getPosY())) {
                    explorer.setAction((byte) 1);
                    // In mode 1 the explorer refreshes its current view as soon as a move starts.
                    if (GameProgress.getInstance().getMode() == 1) {
                        explorer.refreshCurrent();
                    }
                } else if (explorer.currentAction == 5 && !board.canGoRight(explorer.getPosX(), explorer.getPosY())) {
                    explorer.setAnimation((byte) 1);
                }
                break;
            case 2:
                if (explorer.currentAction == 5 && board.canGoLeft(explorer.getPosX(), explorer.getPosY())) {
                    explorer.setAction((byte) 2);
                    if (GameProgress.getInstance().getMode() == 1) {
                        explorer.refreshCurrent();
                    }
                } else if (explorer.currentAction == 5 && !board.canGoLeft(explorer.getPosX(), explorer.getPosY())) {
                    explorer.setAnimation((byte) 2);
                }
                break;
            case 3:
                if (explorer.currentAction == 5 && board.canGoUp(explorer.getPosX(), explorer.getPosY())) {
                    explorer.setAction((byte) 3);
                    if (GameProgress.getInstance().getMode() == 1) {
                        explorer.refreshCurrent();
                    }
                } else if (explorer.currentAction == 5 && !board.canGoUp(explorer.getPosX(), explorer.getPosY())) {
                    explorer.setAnimation((byte) 3);
                }
                break;
            case 4:
                if (explorer.currentAction == 5 && board.canGoDown(explorer.getPosX(), explorer.getPosY())) {
                    explorer.setAction((byte) 4);
                    if (GameProgress.getInstance().getMode() == 1) {
                        explorer.refreshCurrent();
                    }
                } else if (explorer.currentAction == 5 && !board.canGoDown(explorer.getPosX(), explorer.getPosY())) {
                    explorer.setAnimation((byte) 4);
                }
                break;
            case 5:
                if (inputEnabled && control.hasEnemies()) {
                    setInputEnabled(false);
                }
        }
    }

    /**
     * Handles command ids from buttons and dialogs; most dialog commands also close the shown
     * dialog through DialogManager.
     */
    public void onCommand(int childIndex, int commandId) {
        switch (commandId) {
            case 0:
                // The exit prompt opens only on the player's turn with the explorer at rest; its
                // accept command is 8.
                if (inputEnabled && explorer.currentAction == 5) {
                    TimedScene prompt = DialogManager.create("Chú ý", "Bạn có muốn trở về menu không?", "Có", 8, "Không", 7, 1);
                    prompt.setListener(this);
                    DialogManager.getInstance().show(prompt, true);
                }
                break;
            case 1:
                DialogManager.getInstance().close(false);
                break;
            case 2:
                // Command 2 opens the purchase screen, with a ScreenHandler bound to this screen.
                Navigator.open("man", ScreenSize.menuName, new ScreenHandler(this));
                break;
            case 3:
                // Saving happens only during play, since the save needs a live board, explorer and
                // enemies.
                if (state == 2) {
                    saveProgress();
                }
                releaseBoard();
                DialogManager.getInstance().game.changeState(5, 2, false);
                DialogManager.getInstance().close(false);
                break;
            case 4:
                if (inputEnabled && explorer.currentAction == 5 && !explorer.finished) {
                    Log.log("save game khi dnag choi");
                    // Setting paused stops update from using the released board after the save.
                    paused = true;
                    // saveProgress runs before releaseBoard because saving writes the board's own
                    // state.
                    saveProgress();
                    Config.setStage(1);
                    DialogManager.getInstance().game.changeState(5, 4, false);
                    DialogManager.getInstance().close(false);
                    releaseBoard();
                    System.gc();
                }
                break;
            case 6:
                // In the death state the restart starts the death animation and removes the
                // restart button; in play it restarts the level directly.
                if (state == 4) {
                    startDeathAnim();
                    setMiddleButton(null);
                }
                if (state == 2) {
                    restartLevel();
                    DialogManager.getInstance().close(true);
                }
                break;
            case 7:
                // Closing the mode 1 task dialog on the map starts play.
                if (state == 1) {
                    setState(state, (byte) 2);
                }
                DialogManager.getInstance().close(false);
                break;
            case 8:
                saveProgress();
                releaseBoard();
                Config.setStage(1);
                GameProgress.getInstance().reset();
                DialogManager.getInstance().game.changeState(5, 2, false);
                DialogManager.getInstance().close(false);
                break;
            case 9:
                DialogManager.getInstance().close(false);
                break;
            case 10:
                exitRequested = true;
                releaseBoard();
                Config.setStage(1);
                DialogManager.getInstance().game.changeState(5, 3, true);
                DialogManager.getInstance().close(false);
                // The reward is applied after the switch away, using rewardIndex from handleBonus.
                Config.applyReward(rewardIndex);
                break;
            case 12:
                setMiddleButton(null);
                if (GameProgress.getInstance().getMode() != 1) {
                    int i;
                    // After a death the creature introductions are cleared so they are not shown
                    // again; otherwise the flags come from progress.
                    if (fromState == 4) {
                        for (i = 0; i < newCreatures.length; i++) {
                            newCreatures[i] = false;
                        }
                    } else {
                        newCreatures = GameProgress.getInstance().getNewCreatures();
                    }
                    menuOpen = true;
                } else {
                    if (explorer != null) {
                        explorer.refreshCurrent();
                    }
                    Dialog dialog = Dialog.create("Nhiệm Vụ", "Để vượt qua màn chơi này bạn phải tìm được chìa khóa và cánh cửa qua màn. (Chú ý: Bạn có thể sử dụng nến thắp sáng màn chơi!)", null, null, null, new Command("Đóng", 7));
                    dialog.setBackground(new ImageSprite(camera.getBackImage(), ScreenSize.width>>1, ScreenSize.height>>1, Graphics.HCENTER | Graphics.VCENTER));
                    // Centres a 149 pixel square dialog: with a 240 by 320 screen it sits at (45,
                    // 85).
                    dialog.setBounds((ScreenSize.width-149)>>1, (ScreenSize.height-149)>>1, 149, 149);
                    dialog.setListener(this);
                    dialog.setBackdrop(null);
                    DialogManager.getInstance().show(dialog, false);
                }
        }
    }

    /**
     * Yes sends command 2 to buy plays and No sends command 3 to save and leave.
     */
    private void showOutOfPlays() {
        TimedScene prompt = DialogManager.create("Chú ý", "Bạn đã chơi hết số lần cho phép. Bấm 'Có' để được chơi tiếp. Tham khảo giá tại http://shop.example.", "Có", 2, "Không", 3, 1);
        prompt.setListener(this);
        DialogManager.getInstance().show(prompt, true);
    }

    public void onExit() {
        releaseBoard();
    }

    /**
     * Resets progress, stops Ambience and drops the shared board, so getBoard returns null
     * afterwards.
     */
    private void releaseBoard() {
        GameProgress.getInstance().reset();
        Ambience.getInstance().stop();
        board = null;
    }

    /**
     * paused makes onKeyPressed ignore input until the board is rebuilt.
     */
    private void stopLevel() {
        control.clear();
        explorer.paused = true;
    }

    /**
     * Reuses an existing Level by reloading it for the current level number. buildLevel runs
     * before the enemy manager is built or reloaded because the manager is given the explorer, and
     * a manager with loaded set keeps its current enemies.
     */
    private void prepareBoard() {
        if (board == null) {
            board = new Level(GameProgress.getInstance().getLevel(), camera, this);
        } else {
            board.loadLevel(GameProgress.getInstance().getLevel());
        }
        buildLevel();
        if (control == null) {
            control = new EnemyManager(board.floorMap, explorer);
            control.setListener(this);
        } else {
            if (!control.loaded) {
                control.loadMap(board.floorMap);
                control.setExplorer(explorer);
            }
        }
    }

    /**
     * Events 1 and 2 both start the death state; event 3 marks the explorer's exit as pending.
     */
    public void onEvent(byte event) {
        switch (event) {
            case 1:
            case 2:
                setState(state, (byte) 4);
                break;
            case 3:
                explorer.setExitPending(true);
        }
    }

    /**
     * Indices 0 and 1 use enemyCaptions and 24 pixel frames played 1, 0, 2, 0; other indices use
     * scorpionCaptions and 16 pixel frames played 0, 1, 0, 1. The frame count is the sheet width
     * divided by the frame width, so a 72 pixel sheet with 24 pixel frames gives 3. The message
     * joins the caption with moveRules for that index.
     */
    private void showStageDialog(int index) {
        String text;
        byte[] frames;
        int frameW;
        switch (index) {
            case 0:
            case 1:
                text = GameData.enemyCaptions[GameProgress.getInstance().getStage()];
                frames = new byte[]{1, 0, 2, 0};
                frameW = 24;
                break;
            default:
                text = GameData.scorpionCaptions[GameProgress.getInstance().getStage()];
                frames = new byte[]{0, 1, 0, 1};
                frameW = 16;
                break;
        }
        ObjectList contents = new ObjectList();
        String message = new StringBuffer(String.valueOf(text)).append(GameData.moveRules[index]).toString();
        SheetSprite sprite = new SheetSprite(0, 0, Monster.sprites[index], Monster.sprites[index].getWidth() / frameW);
        sprite.setMap(new byte[][]{frames});
        sprite.setSpeed(3);
        contents.add(sprite);
        Dialog dialog = Dialog.create("Chú ý", message, null, contents, null, new Command("Đóng", 9));
        dialog.setOverlay(null);
        dialog.setListener(this);
        dialog.setBackdrop(null);
        DialogManager.getInstance().show(dialog, false);
    }

    // Static helpers for callbacks that live outside this class
    static void beginDeathAnim(PlayScreen screen) {
        screen.startDeathAnim();
    }

    static boolean isOutOfLives(PlayScreen screen) {
        return screen.outOfLives;
    }

    static void restart(PlayScreen screen) {
        screen.restartLevel();
    }

    /**
     * Changes only the count drawn in the HUD; restartLevel later replaces it with
     * Config.getLives.
     */
    static void setLives(PlayScreen screen, int lives) {
        screen.lives = lives;
    }

}
