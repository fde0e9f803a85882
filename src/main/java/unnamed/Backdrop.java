/*
 * Panels are a filled box with a frame. Soft-key buttons without a placed position get a fixed box
 * along the bottom edge, while placed buttons update and draw themselves.
 */
package unnamed;

import main.Game;

/**
 * Paints panel boxes and the soft-key bar.
 */
public final class Backdrop {

    // A soft-key command sits in its bottom zone; other buttons draw themselves where they are.
    public static void drawButtons(Graphics g, Button left, Button middle, Button right) {
        drawButton(g, left, 0, 0);
        drawButton(g, middle, 1, Game.screenWidth / 2);
        drawButton(g, right, 2, Game.screenWidth);
    }

    private static void drawButton(Graphics g, Button button, int side, int x) {
        if (button == null) {
            return;
        }
        // A button counts as unplaced when x is negative or y is zero. Side 0 starts at the left
        // edge, 1 is centred on x, and 2 ends at x: with a 240-wide screen and 60-wide buttons,
        // the middle box starts at 90 and the right one at 180.
        if (button.x < 0 || button.y == 0) {
            int top = Game.screenHeight - BaseLayer.buttonHeight;
            int left = side == 0 ? 0 : side == 1 ? x - BaseLayer.buttonWidth / 2 : x - BaseLayer.buttonWidth;
            g.setColor(BaseLayer.selectedSide == side ? 0x805010 : 0x303030);
            g.fillRect(left, top, BaseLayer.buttonWidth, BaseLayer.buttonHeight);
            g.setColor(0xc0a060);
            g.drawFrame(left, top, BaseLayer.buttonWidth - 1, BaseLayer.buttonHeight - 1);
            Fonts font = BaseLayer.selectedSide == side ? Fonts.highlight : Fonts.normal;
            font.drawString(g, button.text, left + BaseLayer.buttonWidth / 2,
                    top + (BaseLayer.buttonHeight - font.getHeight()) / 2, 2);
        } else {
            button.updateSelection();
            button.draw(g);
        }
    }

    public static void draw(int x, int y, int width, int height, Graphics g) {
        g.setColor(0x202840);
        g.fillRect(x, y, width, height);
        g.setColor(0xc0a060);
        g.drawFrame(x, y, width, height);
    }

    public static void drawAt(Graphics g, int x, int y, int width, Object unused) {
        // The height is fixed at 77, and the last argument is not read.
        draw(x, y, width, 77, g);
    }
}
