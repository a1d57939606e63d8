/*
 * Base for full-screen views that share three soft buttons, an optional dialog overlay and input
 * dispatch. Each update() runs the overlay and counts down button timers, sending a button's value
 * to the CommandListener when its timer reaches zero. It then drains pending pointer events and
 * the shared key-state table in ScreenSize, and finally calls the subclass tick(). A pointer tap
 * on a button is written into that table as key 93, 94 or 95, so it takes the same path as a key
 * press.
 */
package unnamed;

import com.mg.smsgame.main.CommandListener;
import javax.microedition.lcdui.Graphics;

public abstract class GameScreen {

    protected int x = 0;
    protected int y = 0;
    protected int width = ScreenSize.width;
    protected int height = ScreenSize.height;
    protected boolean enabled = true;
    protected ColorBar backdrop = new ColorBar();
    /**
     * Slots 0, 1 and 2 are the left, middle and right buttons. buttonTimers holds each slot's
     * countdown after a press, with 0 meaning idle.
     */
    private Scene[] buttons = new Scene[3];
    private int[] buttonTimers = new int[3];
    protected int lastX;
    protected int lastY;
    /**
     * A held key repeats once on its first held update, then again on every update after its count
     * passes repeatDelay. holdRepeat false resets the key after that first repeat.
     */
    protected int repeatDelay = 13;
    protected boolean holdRepeat = true;

    public boolean isEnabled() {
        return this.enabled;
    }
    protected int state;
    protected DialogOverlay overlay = null;

    public DialogOverlay getOverlay() {
        return overlay;
    }

    public void setOverlay(DialogOverlay overlay) {
        this.overlay = overlay;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }
    
    protected CommandListener listener;

    public void setListener(CommandListener listener) {
        this.listener = listener;
    }

    public ColorBar getBackdrop() {
        return backdrop;
    }

    public void setBackdrop(ColorBar backdrop) {
        this.backdrop = backdrop;
    }

    public void clearButtons() {
        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = null;
        }
    }

    private boolean hasButtons() {
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i] != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * The backdrop is drawn only when at least one button slot is filled.
     */
    protected final void drawButtons(Graphics g) {
        if (backdrop != null && hasButtons()) {
            backdrop.draw(g);
        }
        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i] != null) {
                buttons[i].draw(g);
            }
        }
    }

    /**
     * The overlay is drawn first, so the subclass paint() and the buttons land on top of it.
     */
    public final void render(Graphics g) {
        if (overlay != null) {
            overlay.draw(g);
        }
        paint(g);
        drawButtons(g);
    }
    
    public final void renderOptional(Graphics g, boolean drawButtons) {
        if (overlay != null) {
            overlay.draw(g);
        }
        paint(g);
        if (drawButtons) {
            drawButtons(g);
        }
    }

    public final void update() {
        // Now make sure the overlay, if it exists, is running.
        if (overlay != null) {
            overlay.update();
        }

        for (int i = 0; i < buttons.length; i++) {
            if (buttons[i] != null) {
                buttons[i].update();
                // A press sets the timer to 3, so the command fires on the third update after the
                // press. With no listener, the timer still runs down and nothing is sent.
                if (buttonTimers[i] > 0) {
                    buttonTimers[i]--;
                    if (buttonTimers[i] == 0 && listener != null) {
                        listener.onCommand(state, buttons[i].getValue());
                    }
                }
            }
        }

        // A coordinate of -1 means no pending event of that kind. Each coordinate pair is reset to
        // -1 after handling, so each event is handled once. pointerPending itself is not cleared
        // here.
        if (ScreenSize.pointerPending) {
            // Pointer based handling
            int x = ScreenSize.pressX;
            int y = ScreenSize.pressY;

            if (x >= 0 && y >= 0) {
                handlePress(x, y);
                ScreenSize.pressY = -1;
                ScreenSize.pressX = -1;
            }

            int dragX = ScreenSize.dragX;
            int dragY = ScreenSize.dragY;

            if (dragX >= 0 && dragY >= 0) {
                onDrag(dragX, dragY);
                ScreenSize.dragY = -1;
                ScreenSize.dragX = -1;
            }

            int releaseX = ScreenSize.releaseX;
            int releaseY = ScreenSize.releaseY;

            if (releaseX >= 0 && releaseY >= 0) {
                // A release goes to handleDrag, which reports the movement relative to the last
                // press or release point.
                handleDrag(releaseX, releaseY);
                ScreenSize.releaseY = -1;
                ScreenSize.releaseX = -1;
            }
        }
        // Keyboard handling
        for (int i = 0; i < 250; i++) {
            if (ScreenSize.keyStates[i] == 1) {
                onKeyReleased(i);
            } else if (ScreenSize.keyStates[i] == 2) {
                if (!fireButton(i)) {
                    onKeyPressed(i);
                }
            } else if (ScreenSize.keyStates[i] >= 3) {
                // Repeats on the first held update and once the hold passes the repeat delay.
                if (ScreenSize.keyStates[i] > repeatDelay || ScreenSize.keyStates[i] == 3) {
                    if (!fireButton(i)) {
                        onKeyPressed(i);
                    }
                    if (!holdRepeat) {
                        ScreenSize.keyStates[i] = 0;
                    }
                }
                // The count stops at Integer.MAX_VALUE so it cannot wrap negative. With
                // repeatDelay 13, a held key repeats at count 3, stays silent for counts 4 to 13,
                // and repeats on every update from 14 on.
                if (ScreenSize.keyStates[i] < Integer.MAX_VALUE) {
                    ScreenSize.keyStates[i]++;
                }
                // A held key ends the key scan for this update.
                break;
            }
            // Reached for every scanned key that is not held, so released and newly pressed states
            // last one update.
            ScreenSize.keyStates[i] = 0;
        }
        // All other updating
        tick();
    } // End of update

    public boolean hasLeftButton() {
        return (buttons[0] != null);
    }

    public boolean hasRightButton() {
        return (buttons[2] != null);
    }

    public boolean hasMiddleButton() {
        return (buttons[1] != null);
    }

    /**
     * Setting a slot resets its timer, so a pending command from the old button is dropped. null
     * empties the slot. All three setters place buttons at height minus 13: left 2 pixels from the
     * left edge, right 2 from the right edge, and middle centred 2 pixels left of mid-screen.
     */
    public void setLeftButton(Scene button) {
        buttons[0] = button;
        buttonTimers[0] = 0;
        if (button == null) {
            return;
        }
        // y is height - 13.
        buttons[0].place(2, ScreenSize.height - 17 + 4, Graphics.TOP | Graphics.LEFT);
    }

    public void setRightButton(Scene button) {
        buttons[2] = button;
        buttonTimers[2] = 0;
        if (button == null) {
            return;
        }
        buttons[2].place(ScreenSize.width - 2, ScreenSize.height - 17 + 4, Graphics.TOP | Graphics.RIGHT);
    }

    public void setMiddleButton(Scene button) {
        buttons[1] = button;
        buttonTimers[1] = 0;
        if (button == null) {
            return;
        }
        buttons[1].place((ScreenSize.width / 2) - 2, ScreenSize.height - 17 + 4, Graphics.TOP | Graphics.HCENTER);
    }

    /**
     * Key 94 maps to the left button, 93 to the right and 95 to the middle. A press is ignored
     * while that slot's timer is running, so a held key cannot queue a second command. Returns
     * false without a listener, which lets the key fall through to onKeyPressed.
     */
    private boolean fireButton(int id) {
        if (listener == null) {
            return false;
        }
        boolean fired = false;
        if (hasLeftButton() && ((id == 94))) {
            if (buttonTimers[0] == 0) {
                buttons[0].press();
                buttonTimers[0] = 3;
                fired = true;
            }
        } else if (hasRightButton() && (id == 93)) {
            if (buttonTimers[2] == 0) {
                buttons[2].press();
                buttonTimers[2] = 3;
                fired = true;
            }
        } else if (hasMiddleButton()
                && (id == 95)) {
            if (buttonTimers[1] == 0) {
                buttons[1].press();
                buttonTimers[1] = 3;
                fired = true;
            }
        }
        return fired;
    }

    /**
     * A hit sets state 2 for that button's key code. Since update() calls this before its key
     * scan, the press is acted on in the same update. Only a tap that hits no button reaches
     * onPress. The point is recorded for handleDrag.
     */
    public final void handlePress(int bx, int by) {
        boolean press = false;
        lastY = by;
        lastX = bx;
        if (hasLeftButton() && buttons[0].isHit(bx, by)) {
            ScreenSize.keyStates[94] = 2;
            press = true;
        }
        if (hasRightButton() && buttons[2].isHit(bx, by)) {
            ScreenSize.keyStates[93] = 2;
            press = true;
        }
        if (hasMiddleButton() && buttons[1].isHit(bx, by)) {
            ScreenSize.keyStates[95] = 2;
            press = true;
        }
        if (!press) {
            onPress(bx, by);
        }
    }

    /**
     * The Y delta is reported before the X delta. A press at (10, 50) followed by a release at
     * (10, 80) gives onDragY(30) and then onDragX(0).
     */
    public final void handleDrag(int bx, int by) {
        onDragY(by - this.lastY);
        onDragX(bx - this.lastX);
        this.lastY = by;
        this.lastX = bx;
    }

    public void onKeyPressed(int code) {
        // No implementation needed when key is pressed. This will be overriden.
    }

    public void onKeyReleased(int code) {
        // No implementation needed when key is released. This will be overriden.
    }

    public void onPress(int x, int y) {
        // Default method for pointer based devices.
    }

    public void onDrag(int x, int y) {
    }

    public void onDragY(int relY) {
    }

    public void onDragX(int relX) {
    }

    public abstract void tick();

    public abstract void paint(Graphics g);

    public void onShow() {
        // Will be overriden.
    }

    public void onHide() {
        // Will be overriden.
    }

    public void onResume() {
        // Will be overriden.
    }
}
