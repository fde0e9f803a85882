/*
 * Each key press sets its held flag at once and queues the raw code, which the game thread takes
 * one per frame; a release only clears the held flag. Pointer events write Game's pointer fields
 * directly, and a drag keeps the last three positions in Game.trail, oldest first.
 */
package main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import unnamed.ChatInputPanel;
import unnamed.DeviceInfo;

/**
 * The canvas the phone shows: it paints through Game and turns key and pointer events into
 * Game's input state.
 */
public final class MainCanvas extends Canvas {

    protected void paint(Graphics g) {
        Game.paint(g);
    }

    public void refresh() {
        repaint();
        // Blocks until paint has run, so the game thread finishes drawing a frame before it
        // sleeps.
        serviceRepaints();
    }

    // Soft keys are -6 and -7 on most phones; other keys go by their game action.
    int keyIndex(int code) {
        // Number keys map straight to their digit, so KEY_NUM7 gives 7. The fixed codes are
        // checked before getGameAction.
        if (code >= KEY_NUM0 && code <= KEY_NUM9) {
            return code - KEY_NUM0;
        }
        switch (code) {
        case KEY_STAR:
            return 10;
        case KEY_POUND:
            return 11;
        case -6:
            return 12;
        case -7:
            return 13;
        case -5:
            return 5;
        }
        int action;
        try {
            action = getGameAction(code);
        } catch (Exception e) {
            return -1;
        }
        switch (action) {
        case UP:
            return 2;
        case DOWN:
            return 8;
        case LEFT:
            return 4;
        case RIGHT:
            return 6;
        case FIRE:
            return 5;
        }
        return -1;
    }

    public void keyPressed(int code) {
        // A lower-case letter code marks the device as having a full keyboard.
        if (code >= 'a' && code <= 'z') {
            DeviceInfo.hasQwerty = true;
        }
        int index = keyIndex(code);
        // A key the open chat box types is the box's alone: it walks no hero while held.
        if (index >= 0 && !(code >= 32 && ChatInputPanel.getInstance().visible)) {
            Game.keyHeld[index] = true;
        }
        Game.queueKey(code);
    }

    protected void keyRepeated(int code) {
        // A repeat counts as a fresh press, so a held key is queued again on each repeat.
        keyPressed(code);
    }

    protected void keyReleased(int code) {
        int index = keyIndex(code);
        if (index >= 0) {
            Game.keyHeld[index] = false;
        }
    }

    protected void pointerPressed(int x, int y) {
        Game.pointerX = Game.pressX = x;
        Game.pointerY = Game.pressY = y;
        Game.pointerDown = true;
        Game.pointerPressed = true;
        ButtonPress.pointerPressed = true;
        Game.pointerReleased = false;
        // The whole trail starts at the press point, so the first drag does not jump from an old
        // position.
        for (int i = 0; i < Game.trail.length; i++) {
            Game.trail[i].x = x;
            Game.trail[i].y = y;
        }
    }

    protected void pointerDragged(int x, int y) {
        Game.pointerX = x;
        Game.pointerY = y;
        // Moving more than 15 pixels on either axis, for example from (100,100) to (100,116), ends
        // the button press while Game's press stays.
        if (Math.abs(x - Game.pressX) > 15 || Math.abs(y - Game.pressY) > 15) {
            ButtonPress.pointerPressed = false;
        }
        for (int i = 0; i < Game.trail.length - 1; i++) {
            Game.trail[i].x = Game.trail[i + 1].x;
            Game.trail[i].y = Game.trail[i + 1].y;
        }
        Game.trail[Game.trail.length - 1].x = x;
        Game.trail[Game.trail.length - 1].y = y;
    }

    protected void pointerReleased(int x, int y) {
        Game.pointerX = x;
        Game.pointerY = y;
        Game.pressX = -1;
        Game.pressY = -1;
        Game.pointerReleased = true;
    }

    protected void sizeChanged(int w, int h) {
        Game.screenWidth = w;
        Game.screenHeight = h;
        Game.centerX = w / 2;
        Game.centerY = h / 2;
    }
}
