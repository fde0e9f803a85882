/*
 * Full-screen message box: text is word-wrapped into a centred panel, up to three buttons come
 * from BaseScreen, and paint draws the panel and then the base screen. onShow puts up a wait
 * message that tick closes after five seconds. A later setMessage clears that deadline, so its
 * message stays up.
 */
package unnamed;

import main.Game;

public final class MessageScreen extends BaseScreen {
    private String[] lines;
    public boolean selected;
    private int textHeight;
    /**
     * Horizontal inset of the panel: 35 by default, 10 on screens at most 176 wide, 80 on screens
     * wider than 320.
     */
    private int margin = 35;
    /**
     * -1 means no auto-close deadline; tick skips the check then.
     */
    private long autoCloseTime = -1;

    public MessageScreen() {
        if (Game.screenWidth <= 176) {
            this.margin = 10;
        }
        if (Game.screenWidth > 320) {
            this.margin = 80;
        }
    }

    public final void onShow() {
        setMessage(Texts.pleaseWait, null, null, null);
        Game.currentScreen = this;
        this.autoCloseTime = GameHelper.getTimeMillis() + 5000;
    }

    public final void onHide() {
        Game.currentScreen = this;
        this.autoCloseTime = -1;
    }

    public final void setText(String text) {
        // Text wraps to the panel width less 20: on a 240-wide screen with margin 35 that is 150
        // pixels.
        this.lines = Fonts.text.wrap(text, Game.screenWidth - ((this.margin << 1) + 20));
        // The panel is 80 high for up to four lines, then grows to the full line height plus 20.
        this.textHeight = 80;
        if (this.lines.length >= 5) {
            this.textHeight = (this.lines.length * Fonts.text.getHeight()) + 20;
        }
    }

    public final void setMessage(String text, Button leftButton, Button middleButton, Button rightButton) {
        this.lines = Fonts.text.wrap(text, Game.screenWidth - ((this.margin << 1) + 20));
        this.leftButton = leftButton;
        super.middleButton = middleButton;
        this.rightButton = rightButton;
        this.textHeight = 80;
        if (this.lines.length >= 5) {
            this.textHeight = (this.lines.length * Fonts.text.getHeight()) + 20;
        }
        // In compact layout the buttons sit 50 pixels above the bottom: left and right ones 5
        // pixels either side of centre, the middle one at centre minus 35.
        if (Game.compactLayout) {
            if (leftButton != null) {
                this.leftButton.x = (Game.screenWidth / 2) - BaseLayer.buttonWidth - 5;
                this.leftButton.y = Game.screenHeight - 50;
            }
            if (rightButton != null) {
                this.rightButton.x = (Game.screenWidth / 2) + 5;
                this.rightButton.y = Game.screenHeight - 50;
            }
            if (middleButton != null) {
                super.middleButton.x = (Game.screenWidth / 2) - 35;
                super.middleButton.y = Game.screenHeight - 50;
            }
        }
        this.selected = false;
        this.autoCloseTime = -1;
    }

    public final void paint(Graphics g) {
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        // The panel's bottom sits 38 pixels above the screen bottom, and the lines are centred
        // vertically inside it.
        int top = (Game.screenHeight - this.textHeight) - 38;
        int width = Game.screenWidth - (this.margin << 1);
        Backdrop.draw(this.margin, top, width, this.textHeight, g);
        int textY = (top + ((this.textHeight - (this.lines.length * Fonts.text.getHeight())) / 2)) - 2;

        // When selected, the text drops 8 pixels and a cursor is drawn 12 pixels above the first
        // line.
        if (this.selected) {
            textY += 8;
            Game.drawCursor(Game.centerX, textY - 12, g);
        }
        for (int i = 0; i < this.lines.length; i++) {
            Fonts.label.drawString(g, this.lines[i], Game.centerX, textY, 2);
            textY += Fonts.text.getHeight();
        }
        super.paint(g);
    }

    public final void tick() {
        super.tick();
        // Once the deadline has passed, the dialog is hidden.
        if (this.autoCloseTime != -1 && GameHelper.getTimeMillis() > this.autoCloseTime) {
            Game.hideDialog();
        }
    }
}
