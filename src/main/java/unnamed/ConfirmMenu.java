package unnamed;

import main.Game;
import main.GameMidlet;

public final class ConfirmMenu extends BaseLayer implements EventListener {
    public static ConfirmMenu instance;
    private Animator firstItem;
    private Animator secondItem;
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    private String[] lines;
    private int selected;

    public ConfirmMenu() {
        this.panelWidth = Game.screenWidth - 20;
        if (this.panelWidth > 320) {
            this.panelWidth = 320;
        }
        this.lines = Fonts.menu.wrap(Strings2.enterPhoneOrEmail, this.panelWidth - 20);
        this.panelX = (Game.screenWidth - this.panelWidth) / 2;
        this.panelY = Game.screenHeight - 150 - (this.lines.length - 1) * 20;
        this.panelHeight = 110 + (this.lines.length - 1) * 20;
        this.firstItem = new Animator();
        this.firstItem.text = Strings2.phoneNumber;
        this.firstItem.x = this.panelX + 10;
        this.firstItem.y = this.panelY + 35 + (this.lines.length - 1) * 20;
        this.firstItem.width = this.panelWidth - 20;
        this.firstItem.height = BaseLayer.itemHeight + 2;
        if (Game.compactLayout) {
            this.firstItem.visible = false;
        } else {
            this.firstItem.visible = true;
        }
        this.firstItem.select(0);
        if (!Game.compactLayout) {
            super.selectCommand = this.firstItem.focusTarget;
        }
        this.secondItem = new Animator();
        this.secondItem.text = Strings2.password;
        this.secondItem.x = this.panelX + 10;
        this.secondItem.y = this.firstItem.y + 35;
        this.secondItem.width = this.panelWidth - 20;
        this.secondItem.height = BaseLayer.itemHeight + 2;
        this.secondItem.visible = false;
        this.secondItem.select(0);
        super.leftCommand = new Button(Strings2.cancelLabel, this, 1, null);
        rightCommand = new Button(Strings2.okLabel, this, 2, null);

        if (Game.compactLayout) {
            rightCommand.x = Game.screenWidth / 2 + 18;
            super.leftCommand.x = Game.screenWidth / 2 - 85;
            super.leftCommand.y = this.panelY + this.panelHeight + 5;
            rightCommand.y = this.panelY + this.panelHeight + 5;
        }

    }

    public static ConfirmMenu getInstance() {
        if (instance == null) {
            instance = new ConfirmMenu();
        }
        return instance;
    }

    public final void openPlatformPage() {
        this.selected = 0;
        try {
            if (Strings2.platform == 0) {
                GameMidlet.instance.platformRequest(AutoPlayManager.siteUrl);
            }
            if (Strings2.platform == 2) {
                GameMidlet.instance.platformRequest(AutoPlayManager.siteUrl);
            }
            if (Strings2.platform == 1) {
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
        this.firstItem.draw(g);
        this.secondItem.draw(g);
        super.paint(g);
    }

    public final void release() {
        GameScreen.getInstance().update();
        this.firstItem.update();
        this.secondItem.update();
    }

    public final void handleKey(int keyCode) {
        if (this.firstItem.visible) {
            this.firstItem.handleKey(keyCode);
        } else if (this.secondItem.visible) {
            this.secondItem.handleKey(keyCode);
        }
        super.handleKey(keyCode);
    }

    public final void update() {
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
            Game.resetKeys();
            if (this.selected == 1) {
                this.firstItem.visible = false;
                this.secondItem.visible = true;
                if (!Game.compactLayout) {
                    super.selectCommand = this.secondItem.focusTarget;
                }
            } else if (this.selected == 0) {
                this.firstItem.visible = true;
                this.secondItem.visible = false;
                if (!Game.compactLayout) {
                    super.selectCommand = this.firstItem.focusTarget;
                }
            } else {
                this.firstItem.visible = false;
                this.secondItem.visible = false;
            }
        }
        if (Game.pointerPressed) {
            if (Game.isPointerIn(this.firstItem.x, this.firstItem.y, this.firstItem.width, this.firstItem.height)) {
                this.selected = 0;
            } else if (Game.isPointerIn(this.secondItem.x, this.secondItem.y, this.secondItem.width, this.secondItem.height)) {
                this.selected = 1;
            }
        }
        super.update();
        Game.resetKeys();
    }

    public final void onEvent(int id, Object obj) {
        if (id == 1) {
            Game.closeScreen();
            instance = null;
        }
        if (id == 2) {
            if (this.firstItem.getText() == null || this.firstItem.getText().equals("")) {
                Game.showMessage(Strings2.emailOrPhoneMissing);
                return;
            } else if (this.secondItem.getText() == null || this.secondItem.getText().equals("")) {
                Game.showMessage(Strings2.passwordMissing);
                return;
            } else {
                RequestService.getInstance().sendAccountForm(this.firstItem.getText(), this.secondItem.getText());
                Game.closeScreen();
                instance = null;
            }
        }
    }
}
