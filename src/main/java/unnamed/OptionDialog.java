package unnamed;

import main.Game;

/**
 * Singleton; event 1 drops the instance so the next getInstance builds a fresh dialog.
 */
public final class OptionDialog extends BaseLayer implements EventListener {
    private static OptionDialog instance;
    public InputField[] fields;
    private int dialogX, dialogY, dialogWidth, dialogHeight;
    private String[] lines;
    private String title;
    private ChatInputPanel textBox;
    private int selectedIndex;
    private int fieldCount;

    public static OptionDialog getInstance() {
        if (instance == null) instance = new OptionDialog();
        return instance;
    }

    /**
     * In mode 5 or 3 with a single field, a text box prefilled from that field replaces the
     * field list and super.open is not called.
     */
    public final void open() {
        if ((GameHelper.mode == 5
                && fields.length == 1)
                || (GameHelper.mode == 3
                && fields.length == 1)) {
            textBox = ChatInputPanel.getInstance();
            textBox.prefix = title;
            textBox.inputField.caption = fields[0].defaultText;
            textBox.pendingMessage = "";
            textBox.visible = true;
            textBox.inputField.setInputMode(0);
            if (Game.compactLayout) return;
        } else {
            selectedIndex = 0;
            super.onEnter();
        }
    }

    /**
     * Must run before paint or update, which rely on fields and lines. Width is screen width
     * minus 20, capped at 320; a 240 screen gives 220 at x 10.
     */
    public final void init(int fieldCount, String title) {
        this.fieldCount = fieldCount;
        this.title = title;
        dialogWidth = Game.screenWidth - 20;
        if (dialogWidth > 320) {
            dialogWidth = 320;
        }
        new StringBuffer("title= " ).append(title);
        MathUtil.init();
        lines = Fonts.fontDefault.wrap(title, dialogWidth - 20);
        dialogX = (Game.screenWidth - dialogWidth) / 2;
        fields = new InputField[this.fieldCount];
        // 35 per field, 40 for the title, 20 per extra title line; two fields and one line give
        // 110, and with screenHeight 320, dialogY is 170.
        dialogHeight = fields.length * 35 + 40 + (this.lines.length - 1) * 20;
        dialogY = (Game.screenHeight - dialogHeight) - 40 - (this.lines.length - 1) * 20;
        for (int i = 0; i < this.fields.length; i++) {
            this.fields[i] = new InputField();
            this.fields[i].caption = "";
            this.fields[i].x = this.dialogX + 10;
            this.fields[i].y = this.dialogY + 35 + (this.lines.length - 1) * 20 + i * 35;
            this.fields[i].width = this.dialogWidth - 20;
            this.fields[i].height = BaseLayer.itemHeight + 2;
            // Only field 0 is touched: inactive in demo mode, otherwise active and focused.
            if (Game.compactLayout) this.fields[0].active = false;
            else this.fields[0].active = true;
            if (!Game.compactLayout) this.selectCommand = this.fields[0].focusTarget;
        }
        this.leftCommand = new Button(Texts.cancelLabel, this, 1, null);
        this.rightCommand = new Button(Texts.okLabel, this, 2, null);
        // In demo mode OK and cancel sit 5 pixels below the dialog.
        if (Game.compactLayout) {
            this.rightCommand.x = Game.screenWidth / 2 + 18;
            this.leftCommand.x = Game.screenWidth / 2 - 85;
            this.rightCommand.y = this.leftCommand.y = this.dialogY + this.dialogHeight + 5;
        }
        open();
    }

    public final void paint(Graphics g) {
        GameScreen.getInstance().paint(g);
        Popup.drawFrame(g, dialogX, dialogY, dialogWidth, dialogHeight, -1, true);
        int i = 0;
        for (; i < lines.length; i++) {
            Fonts.fontSystem.drawString(g, lines[i], Game.screenWidth / 2, dialogY + 15 + i * 20, 2);
        }
        for (i = 0; i < fields.length; i++) {
            fields[i].draw(g);
        }
        super.paint(g);
    }

    public final void updateContents() {
        GameScreen.getInstance().update();
        for (int i = 0; i < fields.length; i++) {
            fields[i].update();
        }
    }

    /**
     * Only the first active field receives the key.
     */
    public final void handleKey(int key) {
        for (int i = 0; i < fields.length; i++) {
            if (fields[i].active) {
                fields[i].handleKey(key);
                break;
            }
        }
        super.handleKey(key);
    }

    /**
     * Keys 2 and 8 move the selection with wraparound; pressing 2 at index 0 selects the last
     * field.
     */
    public final void update() {
        if (Game.keyPressed[2]) {
            selectedIndex--;
            if (selectedIndex < 0) {
                selectedIndex = fields.length - 1;
            }
        } else if (Game.keyPressed[8]) {
            selectedIndex++;
            if (selectedIndex > fields.length - 1) {
                selectedIndex = 0;
            }
        }
        if (Game.keyPressed[2] || Game.keyPressed[8]) {
            Game.resetKeys();
            for (int j = 0; j < fields.length; j++) {
                if (selectedIndex == j) {
                    fields[j].active = true;
                    if (!Game.compactLayout) {
                        selectCommand = fields[j].focusTarget;
                    }
                } else {
                    fields[j].active = false;
                }
                // With a menu open, a field under the pointer takes the selection and the loop
                // stops, leaving later fields' active flags as they were.
                if (Game.menuScreen.visible && Game.isPointerIn(fields[j].x, fields[j].y, fields[j].width, fields[j].height)) {
                    selectedIndex = j;
                    break;
                }
            }
        }
        super.update();
        Game.resetKeys();
    }

    public final void onEvent(int eventType, Object eventData) {
        int i;
        if (eventType == 1) {
            Game.closeScreen();
            instance = null;
        }
        // Nothing is sent unless every field (or the text box in the single-field path) has
        // non-empty text.
        if (eventType == 2) {
            if ((GameHelper.mode == 5
                    && fields.length == 1)
                    || (GameHelper.mode == 3
                    && fields.length == 1)) {
                if (textBox.inputField.getText() != null && !textBox.inputField.getText().equals("")) {
                    fields[0].setText(textBox.inputField.getText());
                    RequestService.getInstance().sendOptions(fields);
                    Game.closeScreen();
                    return;
                } else {
                    Game.showMessage(Texts.enterFullInfo);
                    return;
                }
            }
            for (i = 0; i < fields.length; i++) {
                if (fields[i].getText() == null || fields[i].getText().equals("")) {
                    Game.showMessage(Texts.enterFullInfo);
                    return;
                }
            }
            RequestService.getInstance().sendOptions(fields);
            Game.closeScreen();
        }
    }
}
