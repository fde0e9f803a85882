/*
 * A dialog set as Game.activeDialog gets its tick before the current screen updates and is painted
 * above it. Each button press here runs that button's activate.
 */
package unnamed;

import main.Game;

/**
 * A dialog drawn over the current screen, with up to three buttons: left, middle and right.
 */
public class BaseScreen extends BaseLayer {
    public Button leftButton;
    public Button middleButton;
    public Button rightButton;

    public void paint(Graphics g) {
        Game.setupGraphics(g);
        // Compact layout draws the buttons where they stand; otherwise they go into the soft-key
        // bar.
        if (Game.compactLayout) {
            if (leftButton != null) {
                leftButton.updateSelection();
                leftButton.draw(g);
            }
            if (middleButton != null) {
                middleButton.updateSelection();
                middleButton.draw(g);
            }
            if (rightButton != null) {
                rightButton.updateSelection();
                rightButton.draw(g);
            }
        } else {
            Backdrop.drawButtons(g, leftButton, middleButton, rightButton);
        }
    }

    // Soft key 12 or the left zone runs the left button, 5 the middle one, 13 the right one.
    public void tick() {
        if (Game.keyPressed[12] || isCommandTriggered(leftButton)) {
            // Clearing the key and the release keeps the screen, updated after the dialog, from
            // acting on the same press. Game still resets its pointer flags at the end of the
            // frame from its saved copy.
            Game.keyPressed[12] = false;
            Game.pointerReleased = false;
            if (leftButton != null) {
                leftButton.activate();
            }
        }
        if (Game.keyPressed[5] || isCommandTriggered(middleButton)) {
            Game.keyPressed[5] = false;
            Game.pointerReleased = false;
            if (middleButton != null) {
                middleButton.activate();
            }
        }
        if (Game.keyPressed[13] || isCommandTriggered(rightButton)) {
            Game.keyPressed[13] = false;
            Game.pointerReleased = false;
            if (rightButton != null) {
                rightButton.activate();
            }
        }
    }

    /**
     * Both do nothing in this class.
     */
    public void advance(int steps) {
    }

    public void restart() {
    }
}
