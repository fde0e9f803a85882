/*
 * A form for a phone number or email and a password, drawn over the running game screen, which it
 * keeps updating underneath. Up and down switch between the two fields and show only the selected
 * one, and a typed key goes to whichever field is showing. OK sends both values through
 * RequestService once neither is empty. Cancel or a successful send closes the screen and drops
 * the shared instance, so the next getInstance builds an empty form.
 */
package unnamed;

import main.Game;
import main.GameMidlet;

public final class AccountForm extends BaseLayer implements EventListener {
    public static AccountForm instance;
    private InputField phoneField;
    private InputField passwordField;
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    private String[] lines;
    private int selected;

    public AccountForm() {
        // The width is the screen less a 10-pixel margin on each side, capped at 320, so a
        // 240-wide screen gives 220 at x 10.
        this.panelWidth = Game.screenWidth - 20;
        if (this.panelWidth > 320) {
            this.panelWidth = 320;
        }
        this.lines = Fonts.menu.wrap(Texts.enterPhoneOrEmail, this.panelWidth - 20);
        this.panelX = (Game.screenWidth - this.panelWidth) / 2;
        // Each wrapped line past the first raises the panel by 20 pixels and makes it 20 pixels
        // taller. With two lines on a 480-high screen the panel spans 310 to 440, and the fields
        // sit at 365 and 400.
        this.panelY = Game.screenHeight - 150 - (this.lines.length - 1) * 20;
        this.panelHeight = 110 + (this.lines.length - 1) * 20;
        this.phoneField = new InputField();
        this.phoneField.caption = Texts.phoneNumber;
        this.phoneField.x = this.panelX + 10;
        this.phoneField.y = this.panelY + 35 + (this.lines.length - 1) * 20;
        this.phoneField.width = this.panelWidth - 20;
        this.phoneField.height = BaseLayer.itemHeight + 2;
        // In compact layout the phone field starts hidden, and no field becomes the select
        // command.
        if (Game.compactLayout) {
            this.phoneField.visible = false;
        } else {
            this.phoneField.visible = true;
        }
        this.phoneField.setCaret(0);
        if (!Game.compactLayout) {
            super.selectCommand = this.phoneField.focusTarget;
        }
        this.passwordField = new InputField();
        this.passwordField.caption = Texts.password;
        this.passwordField.x = this.panelX + 10;
        this.passwordField.y = this.phoneField.y + 35;
        this.passwordField.width = this.panelWidth - 20;
        this.passwordField.height = BaseLayer.itemHeight + 2;
        this.passwordField.visible = false;
        this.passwordField.setCaret(0);
        super.leftCommand = new Button(Texts.cancelLabel, this, 1, null);
        rightCommand = new Button(Texts.okLabel, this, 2, null);

        if (Game.compactLayout) {
            rightCommand.x = Game.screenWidth / 2 + 18;
            super.leftCommand.x = Game.screenWidth / 2 - 85;
            super.leftCommand.y = this.panelY + this.panelHeight + 5;
            rightCommand.y = this.panelY + this.panelHeight + 5;
        }

    }

    public static AccountForm getInstance() {
        if (instance == null) {
            instance = new AccountForm();
        }
        return instance;
    }

    /**
     * Resets the selection to the phone field and asks the platform to open
     * AutoPlayManager.siteUrl. A failure from platformRequest is only printed.
     */
    public final void openPlatformPage() {
        this.selected = 0;
        try {
            if (Texts.platform == 0) {
                GameMidlet.instance.platformRequest(AutoPlayManager.siteUrl);
            }
            if (Texts.platform == 2) {
                GameMidlet.instance.platformRequest(AutoPlayManager.siteUrl);
            }
            if (Texts.platform == 1) {
                GameMidlet.instance.platformRequest(AutoPlayManager.siteUrl);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void paint(Graphics g) {
        GameScreen.getInstance().paint(g);
        Popup.drawFrame(g, this.panelX, this.panelY, this.panelWidth, this.panelHeight, -1, true);
        for (int i = 0; i < this.lines.length; i++) {
            Fonts.menu.drawString(g, this.lines[i], Game.screenWidth / 2, this.panelY + 15 + i * 20, 2);
        }
        this.phoneField.draw(g);
        this.passwordField.draw(g);
        super.paint(g);
    }

    public final void updateContents() {
        GameScreen.getInstance().update();
        this.phoneField.update();
        this.passwordField.update();
    }

    public final void handleKey(int keyCode) {
        // Only the visible field takes the typed key, then the base layer handles it too.
        if (this.phoneField.visible) {
            this.phoneField.handleKey(keyCode);
        } else if (this.passwordField.visible) {
            this.passwordField.handleKey(keyCode);
        }
        super.handleKey(keyCode);
    }

    public final void update() {
        // Up from the phone field wraps to the password field, and down from the password field
        // stays there, so selected is 0 or 1 after this.
        if (Game.keyPressed[2]) {
            this.selected--;
            if (this.selected < 0) {
                this.selected = 1;
            }
        } else if (Game.keyPressed[8]) {
            this.selected++;
            if (this.selected > 1) {
                this.selected = 1;
            }
        }
        if (Game.keyPressed[2] || Game.keyPressed[8]) {
            // Clearing the keys here stops the base layer's update below from acting on the same
            // up or down press.
            Game.resetKeys();
            if (this.selected == 1) {
                this.phoneField.visible = false;
                this.passwordField.visible = true;
                if (!Game.compactLayout) {
                    super.selectCommand = this.passwordField.focusTarget;
                }
            } else if (this.selected == 0) {
                this.phoneField.visible = true;
                this.passwordField.visible = false;
                if (!Game.compactLayout) {
                    super.selectCommand = this.phoneField.focusTarget;
                }
            } else {
                this.phoneField.visible = false;
                this.passwordField.visible = false;
            }
        }
        // A tap on a field selects it, and the shown field switches with the next up or down
        // press.
        if (Game.pointerPressed) {
            if (Game.isPointerIn(this.phoneField.x, this.phoneField.y, this.phoneField.width, this.phoneField.height)) {
                this.selected = 0;
            } else if (Game.isPointerIn(this.passwordField.x, this.passwordField.y, this.passwordField.width, this.passwordField.height)) {
                this.selected = 1;
            }
        }
        super.update();
        // All presses are cleared after the base layer has run, so none reaches anything that
        // checks the keys later in the frame.
        Game.resetKeys();
    }

    public final void onEvent(int id, Object obj) {
        if (id == 1) {
            Game.closeScreen();
            instance = null;
        }
        if (id == 2) {
            // A missing or empty value shows a message and keeps the form open with what was
            // typed.
            if (this.phoneField.getText() == null || this.phoneField.getText().equals("")) {
                Game.showMessage(Texts.emailOrPhoneMissing);
                return;
            } else if (this.passwordField.getText() == null || this.passwordField.getText().equals("")) {
                Game.showMessage(Texts.passwordMissing);
                return;
            } else {
                RequestService.getInstance().sendAccountForm(this.phoneField.getText(), this.passwordField.getText());
                Game.closeScreen();
                instance = null;
            }
        }
    }
}
