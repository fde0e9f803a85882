package unnamed;

import main.Game;

/**
 * Input panel for chat-like prompts.
 * Has a text field + send/cancel buttons.
 */
public final class ChatInputPanel implements EventListener {
    public InputField inputField;           // text input field
    public boolean visible = false;
    public MessageHandler listener;
    private long lastSendTime = 0;
    public Button sendButton;
    public Button closeButton;
    public Button extraButton = null;     // optional third button, cleared in layout

    // layout
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;

    public String pendingMessage;         // message prompt shown above the input field
    public String prefix = new StringBuffer().append(Texts.promptPrefix).append(" ").toString(); // prefix drawn before the message

    /** Build the send/cancel buttons and compute panel geometry. */
    public final void layout() {
        // send/cancel row at bottom of screen
        sendButton = new Button(Texts.chat, this, 8000, 1, Game.screenHeight - BaseLayer.buttonHeight + 1);
        closeButton = new Button(Texts.cancelLabel, this, 8001, Game.screenWidth - 70,
                Game.screenHeight - BaseLayer.buttonHeight + 1);
        extraButton = null; // not shown by default

        // panel sized to fit the input row with some padding
        panelWidth = inputField.width + 28;
        panelHeight = inputField.top + 26;
        panelX = Game.screenWidth / 2 - panelWidth / 2;
        panelY = inputField.y - 18;

        if (panelWidth > 320)
            panelWidth = 320;  // cap width

        sendButton.x = panelX;
        // The close button is placed 68px in from the panel's right edge.
        closeButton.x = (panelX + panelWidth) - BaseLayer.buttonWidth;

        // compact layout: taller panel, buttons centred near the bottom
        if (Game.compactLayout) {
            // Compact layout makes the panel 30px taller and 20px higher, and centres the buttons
            // with a 10px gap.
            inputField.y -= 5;
            panelY -= 20;
            panelHeight += 30;
            sendButton.x = Game.screenWidth / 2 - BaseLayer.buttonWidth - 5;
            closeButton.x = Game.screenWidth / 2 + 5;
            sendButton.y = Game.screenHeight - 30;
            closeButton.y = Game.screenHeight - 30;
        }

    }

    /** Feed a typed character to the input field and update the cancel button label. */
    public final void typeKey(int ch) {
        if (visible)
            inputField.handleKey(ch);
        // The label follows the 8001 rule: with an empty field, close hides the panel; with text
        // present, it does not.
        if (inputField.getText().equals("")) {
            closeButton.text = Texts.closeLabel;
        } else {
            closeButton.text = Texts.cancelLabel;
        }

    }

    // shared instance across all callers
    private static ChatInputPanel instance;

    public static ChatInputPanel getInstance() {
        if (instance == null) {
            return instance = new ChatInputPanel();
        }
        return instance;
    }

    public ChatInputPanel() {
        inputField = new InputField();
        inputField.hint = Texts.promptPrefix;
        // The field is the screen width minus 32, capped at 250, centred, and holds at most 80
        // characters.
        inputField.width = Game.screenWidth - 32;
        if (inputField.width > 250)
            inputField.width = 250;
        inputField.top = BaseLayer.titleHeight + 2;
        inputField.x = Game.screenWidth / 2 - inputField.width / 2;
        inputField.visible = true;
        inputField.setMaxLength(80);
    }

    /**
     * Show the panel with an initial key press and a return listener.
     *
     * @param key      first char to feed the input
     * @param listener called with the typed text on Send
     * @param message  message shown above the input field
     */
    public final void open(int key, MessageHandler listener, String message) {
        closeButton.text = Texts.closeLabel;
        pendingMessage = message;
        // Letters, and the chat box's length, after an auto-play prompt's digits
        inputField.setInputMode(0);
        inputField.setMaxLength(80);
        // The panel opens, and the listener is replaced, only if the first key produced text and
        // no dialog is open.
        inputField.handleKey(key);
        if (!inputField.getText().equals("") && Game.activeDialog == null) {
            this.listener = listener;
            visible = true;
            // The chat box's own title, and no label left by an auto-play prompt
            prefix = Texts.promptPrefix;
            inputField.caption = "";
        }
    }

    /**
     * Show the panel with the given message and the close label on the cancel button.
     */
    public final void openPrompt(String message) {
        closeButton.text = Texts.closeLabel;
        pendingMessage = message;
        if (Game.activeDialog == null) {
            visible = true;
            // The chat box's own title, letters and length; no label left by an auto-play prompt
            prefix = Texts.promptPrefix;
            inputField.caption = "";
            inputField.setInputMode(0);
            inputField.setMaxLength(80);
            if (Game.compactLayout) {
                inputField.clear();
            }

        }
    }

    /** Update the cursor and process submitted input. */
    public final void tick() {
        if (visible) {
            // Cursor updates and drawing are both skipped in modes 5 and 3.
            if (GameHelper.mode != 5 && GameHelper.mode != 3)
                inputField.updateCursor();
            // A submit from the field itself is not subject to the 1-second limit on the Send
            // button.
            if (inputField.submitted) {
                inputField.submitted = false;
                listener.onMessage(inputField.getText(), pendingMessage);
                inputField.setText("");
                closeButton.text = Texts.closeLabel;
            }
        }
    }

    /** Draw the panel frame, prompt text, buttons, and input field. */
    public final void paint(Graphics g) {
        if (visible) {
            if (GameHelper.mode != 5 && GameHelper.mode != 3) {
                Popup.drawFrame(g, panelX, panelY, panelWidth, panelHeight, -1, true);
                Fonts.fontLarge.drawString(g,
                        new StringBuffer().append(prefix).append(pendingMessage).toString(),
                        inputField.x, inputField.y - (Game.compactLayout ? 17 : 12), 0);
                Backdrop.drawButtons(g, sendButton, null, closeButton);
                inputField.draw(g);
            }
        }

    }

    public final void onEvent(int eventId, Object arg) {
        switch (eventId) {
            case 8000: // send button (debounced to once per second)
                MathUtil.init();
                if (listener != null) {
                    long now;
                    // A second Send within 1000 ms is dropped and the typed text is kept.
                    if ((now = System.currentTimeMillis()) - lastSendTime < 1000L)
                        return;
                    lastSendTime = now;

                    // hand off to the caller with the typed text
                    listener.onMessage(inputField.getText(), pendingMessage);
                    inputField.setText("");
                    closeButton.text = Texts.closeLabel;
                    return;
                }
                break;
            case 8001:   // cancel / close button
                MathUtil.init();
                // Only an empty field closes the panel, and listener must be non-null here.
                if (inputField.getText().equals("")) {
                    visible = false;
                    listener.onCancel();
                }
                inputField.update();

                break;
            default:
                break;
        }
    }
}
