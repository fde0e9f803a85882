/*
 * Shows the tips as a dialog: show joins them with newlines, wraps them to the screen and makes
 * this the active dialog, paint centres a backdrop sized to the wrapped lines, and any event
 * closes it.
 */
package unnamed;

import main.Game;

/**
 * The game tips in a dialog over the current screen.
 */
public final class HelpPanel extends BaseScreen implements EventListener {
    private String[] lines;

    public HelpPanel() {
        rightButton = new Button(Texts.closeLabel, this, 1, null);
    }

    public final void show() {
        StringBuffer text = new StringBuffer();
        for (int i = 0; Texts.tips != null && i < Texts.tips.length; i++) {
            text.append(Texts.tips[i]).append('\n');
        }
        // Text starts at x 20 inside a box from 10 to width minus 10, so 40 less leaves 10 px on
        // each side.
        lines = Fonts.normal.wrap(text.toString(), Game.screenWidth - 40);
        Game.activeDialog = this;
    }

    public final void paint(Graphics g) {
        Game.setupGraphics(g);
        int lineHeight = Fonts.normal.getHeight() + 2;
        // The 20 gives 10 px above and below; the trailing '\n' after the last tip adds one empty
        // line at the end.
        int height = lines.length * lineHeight + 20;
        int top = (Game.screenHeight - height) / 2;
        Backdrop.draw(10, top, Game.screenWidth - 20, height, g);
        for (int i = 0; i < lines.length; i++) {
            Fonts.normal.drawString(g, lines[i], 20, top + 10 + i * lineHeight, 0);
        }
        super.paint(g);
    }

    public final void onEvent(int id, Object data) {
        // Any button id closes the dialog.
        Game.hideDialog();
    }
}
