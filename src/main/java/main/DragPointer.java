/*
 * Runs an on-screen touch joystick. The constructor fixes a start region from screen width and
 * mode. Each frame, update anchors the stick where a press starts inside that region, moves the
 * knob after the pointer but keeps it within radius of the anchor, and turns the drag angle into
 * Game.keyHeld and Game.keyPressed flags. paint draws the base at the anchor and the knob at the
 * cursor, while isDragging and isInBounds report the dragging flag and the region to other code.
 */
package main;

import unnamed.GameCharacter;
import unnamed.GameHelper;
import unnamed.GameScreen;
import unnamed.Graphics;
import unnamed.MathUtil;

public final class DragPointer {
    private int anchorX, anchorY;
    private int cursorX, cursorY;
    /**
     * Last knob position placed on the radius; it is reused when a new projection falls outside
     * the square or the drag distance is 0.
     */
    private int lastValidX, lastValidY;
    /**
     * Half the side of the square around the anchor inside which the knob follows the pointer
     * exactly, and the length the knob is pulled back to outside it.
     */
    private int radius = 28;
    private int distance, touchX, touchY;
    private int deltaX, deltaY, distanceSquared, angle;
    /**
     * minY, maxX and maxY bound the region where a press may start a drag; they are set once in
     * the constructor and also used by isInBounds.
     */
    private int minY;
    public int maxX;
    private int maxY;
    private boolean dragging = false;
    public boolean smallScreen, mediumScreen, largeScreen;
    public boolean visible = true;

    public DragPointer() {
        // Screen class by width: below 300 is small, 300 to 380 is medium, above 380 is large, so
        // exactly one flag ends up true.
        if (Game.screenWidth < 300) {
            smallScreen = true;
            mediumScreen = false;
            largeScreen = false;
        }
        if (Game.screenWidth >= 300 && Game.screenWidth <= 380) {
            smallScreen = false;
            mediumScreen = true;
            largeScreen = false;
        }
        if (Game.screenWidth > 380) {
            smallScreen = false;
            mediumScreen = false;
            largeScreen = true;
        }
        // The divide runs before the multiply; for a large screen with centerX 480, maxX is
        // 480/4*3-20 = 340.
        if (!largeScreen) {
            maxX = Game.centerX;
            minY = Game.centerY >> 1;
            maxY = Game.screenHeight - 80;
        } else {
            maxX = Game.centerX/4*3-20;
            minY = Game.centerY >> 1;
            maxY = Game.screenHeight;
            // Mode 2 moves the region lower and narrows it: with screenHeight 320 and centerX 480,
            // minY becomes 200 and maxX becomes 320.
            if (GameHelper.mode == 2) {
                minY = (Game.screenHeight >> 1)+40;
                maxX = Game.centerX/4*3-40;
                maxY = Game.screenHeight;
            }
        }
    }

    public final void update() {
        // Any exception thrown during the update is caught and ignored, so the fields stay as they
        // were at that point.
        try {
            // analogMode 0 turns the joystick off; update, paint, isDragging and isInBounds all
            // return early then.
            if (GameScreen.analogMode == 0) return;
            // Outside touch mode or with a menu open, the stick rests at x 45, 90 above the bottom
            // (45 on large screens), and the drag and input are dropped.
            if (!Game.touchMode || Game.menuScreen.visible) {
                anchorX = 45;
                cursorX = 45;
                if (!largeScreen) {
                    cursorY = anchorY = Game.screenHeight-90;
                } else {
                    cursorY = anchorY = Game.screenHeight-45;
                }
                dragging = false;
                Game.clearInput();
                return;
            }
            touchX = Game.pressX;
            touchY = Game.pressY;
            // The anchor is set only on the first press in the region; a drag ends with its press.
            if (touchX < 0) {
                dragging = false;
            }
            // A press outside the region changes nothing here, and dragging keeps its previous
            // value.
            if (touchX >= 0 && touchX <= maxX && touchY >= minY && touchY <= maxY) {
                if (!dragging) {
                    anchorX = touchX;
                    cursorX = touchX;
                    anchorY = touchY;
                    cursorY = touchY;
                }
                dragging = true;
                // The offset is measured from the anchor to the current pointer, not to the press
                // point.
                deltaX = Game.pointerX - anchorX;
                deltaY = Game.pointerY - anchorY;
                distanceSquared = deltaX * deltaX + deltaY * deltaY;
                distance = MathUtil.sqrt(distanceSquared);
                // Moves of 4 or less on both axes are a dead zone, so no angle, knob move or key
                // is produced.
                if (MathUtil.abs(deltaX) > 4 || MathUtil.abs(deltaY) > 4) {
                    angle = MathUtil.angle(deltaX, deltaY);
                    // Outside the square, the knob is scaled back onto the radius with integer
                    // division: anchor (100,200) and pointer (160,200) give distance 60 and knob
                    // (128,200).
                    if (!Game.isPointerIn(anchorX-radius, anchorY-radius, 2*radius, 2*radius)) {
                        if (distance != 0) {
                            cursorY = deltaY*radius/distance;
                            cursorX = deltaX*radius/distance;
                            cursorX += anchorX;
                            cursorY += anchorY;
                            if (!MathUtil.isInsideRect(anchorX-radius, anchorY-radius, 2*radius,2*radius,cursorX,cursorY)) {
                                cursorX = lastValidX;
                                cursorY = lastValidY;
                            } else {
                                lastValidX = cursorX;
                                lastValidY = cursorY;
                            }
                        } else {
                            cursorX = lastValidX;
                            cursorY = lastValidY;
                        }
                    } else {
                        cursorX = Game.pointerX;
                        cursorY = Game.pointerY;
                    }
                    Game.clearInput();
                    boolean pressKeys = true;
                    if (GameScreen.analogMode == 0) {
                        pressKeys = false;
                    } else if (GameCharacter.getInstance().state != 3) {
                        // Unless the character's state is 3, keys are withheld and input is
                        // cleared when either step between Game.trail points 2 and 1, or 1 and 0,
                        // moves by more than 2 on both axes.
                        for (int i = 2; i > 0; i--) {
                            int dlx = Game.trail[i].x - Game.trail[i-1].x;
                            int dly = Game.trail[i].y - Game.trail[i-1].y;
                            if (MathUtil.abs(dlx) > 2 && MathUtil.abs(dly) > 2) {
                                pressKeys = false;
                                break;
                            }
                        }
                    }
                    if (pressKeys) {
                        // map the drag angle to directional key presses
                        if (angle > 360 || angle < 340) {
                            if (angle < 0 || angle > 20) {
                                if (angle > 40 && angle < 70) {

                                } else if (angle < 70 || angle > 110) {
                                    if (angle > 110 && angle < 120) {
                                        Game.keyHeld[4] = true;
                                        Game.keyPressed[4] = true;
                                        return;
                                    } else if (angle < 120 || angle > 200) {
                                        if (angle > 200 && angle < 250) {
                                            Game.keyHeld[2] = true;
                                            Game.keyPressed[2] = true;
                                            Game.keyHeld[4] = true;
                                            Game.keyPressed[4] = true;
                                            return;
                                        } else if (angle < 250 || angle > 290) {
                                            if (angle > 290 && angle < 340) {
                                                Game.keyHeld[2] = true;
                                                Game.keyPressed[2] = true;
                                            } else {
                                                return;
                                            }
                                        } else {
                                            Game.keyHeld[2] = true;
                                            Game.keyPressed[2] = true;
                                            return;
                                        }
                                    } else {
                                        Game.keyHeld[4] = true;
                                        Game.keyPressed[4] = true;
                                        return;
                                    }
                                } else {
                                    Game.keyHeld[8] = true;
                                    Game.keyPressed[8] = true;
                                    return;
                                }
                            }
                        }
                        Game.keyHeld[6] = true;
                        Game.keyPressed[6] = true;
                    } else {
                        Game.clearInput();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public final void paint(Graphics g) {
        if (GameScreen.analogMode != 0) {
            g.drawImage(GameScreen.analogImage1, anchorX, anchorY, 3);
            g.drawImage(GameScreen.analogImage2, cursorX, cursorY, 3);
        }
    }

    public final boolean isDragging() {
        if (GameScreen.analogMode == 0) return false;
        return dragging;
    }

    public final boolean isInBounds() {
        try {
            if (GameScreen.analogMode == 0) return false;
            // True inside the start region, or anywhere in the 50-wide strip along the right edge
            // at any height.
            return (Game.pointerX >= 0 && Game.pointerX <= maxX && Game.pointerY >= minY && Game.pointerY <= maxY) ||
                    (Game.pointerX >= Game.screenWidth-50);
        } catch (Exception e) {
            return false;
        }
    }
}
