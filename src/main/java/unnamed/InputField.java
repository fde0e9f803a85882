package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

import main.Game;
import main.GameMidlet;

/**
 * A one-line text field. Its focus button (or a tap on it) opens the phone's text box, which hands
 * the typed text back through TextBoxListener.
 */
public class InputField implements EventListener {
    public static boolean qwertySkillKeys;
    public static boolean qwertyAcceptKey;
    private static int cursorTick;

    // The row's label, shown while nothing is typed in it; getText() is what was typed.
    public String caption = "";
    public String defaultText = "";
    public String hint;
    public String type;
    public int x;
    public int y;
    public int width = 100;
    public int height = BaseLayer.itemHeight + 2;
    public int top;
    // Both mark the focused row (AccountForm sets visible, OptionDialog active); every row is drawn
    // and takes a tap.
    public boolean visible = true;
    public boolean active = true;
    public boolean editable = true;
    public boolean finished;
    public boolean submitted;
    public Button focusTarget;
    private int maxLength = 100;
    private int inputMode;
    private int caret;
    private String typed = "";

    public InputField() {
        focusTarget = new Button(Texts.select, this, 1, null);
    }

    public static void resetCursor() {
        cursorTick = 0;
    }

    public final void setCaret(int position) {
        caret = position;
    }

    public final void setInputMode(int mode) {
        inputMode = mode;
    }

    public final void setMaxLength(int length) {
        maxLength = length;
    }

    public final String getText() {
        return typed;
    }

    public final void setText(String text) {
        typed = text == null ? "" : text;
        caret = typed.length();
    }

    public final void clear() {
        setText("");
    }

    public final void updateCursor() {
        cursorTick++;
    }

    public final void advance(int steps) {
        cursorTick += steps;
    }

    public final void restart() {
        cursorTick = 0;
    }

    // Letters typed on a qwerty keypad go straight into the field; clear (-8) deletes one.
    public final void handleKey(int keyCode) {
        if (!visible || !editable) {
            return;
        }
        if (keyCode == -8 || keyCode == 8) {
            if (typed.length() > 0) {
                setText(typed.substring(0, typed.length() - 1));
            }
        } else if (keyCode >= 32 && keyCode < 65536 && typed.length() < maxLength
                && (inputMode != 1 || keyCode >= '0' && keyCode <= '9')) {
            setText(typed + (char) keyCode);
        }
    }

    public final void update() {
        updateCursor();
        // A tap is a press and a release on the canvas; the release of a tap on the text box's
        // own commands comes alone.
        if (editable && Game.pointerPressed && Game.pointerReleased && Game.isPointerIn(x, y, width, height)) {
            Game.clearInput();
            openTextBox();
        }
    }

    public final void onEvent(int id, Object data) {
        if (visible && editable) {
            openTextBox();
        }
    }

    public final void onTextEntered(String text) {
        setText(text);
        submitted = true;
    }

    private void openTextBox() {
        int constraints = inputMode == 1 ? TextField.NUMERIC : inputMode == 2 ? TextField.PASSWORD : TextField.ANY;
        TextBox box = new TextBox(label(), typed, maxLength, constraints);
        box.addCommand(new Command(Texts.okLabel, Command.OK, 0));
        box.addCommand(new Command(Texts.cancelLabel, Command.CANCEL, 0));
        box.setCommandListener(new TextBoxListener(this, box));
        finished = false;
        javax.microedition.lcdui.Display.getDisplay(GameMidlet.instance).setCurrent(box);
    }

    public final void draw(Graphics g) {
        g.setColor(0xffffff);
        g.fillRect(x, y, width, height);
        g.setColor(active && visible ? 0xffa000 : 0x808080);
        g.drawFrame(x, y, width, height);
        String shown = typed;
        if (inputMode == 2) {
            shown = "";
            for (int i = 0; i < typed.length(); i++) {
                shown += "*";
            }
        }
        int textY = y + (height - Fonts.fontBlack.getHeight()) / 2;
        if (shown.length() == 0) {
            Fonts.fontGray.drawString(g, label(), x + 4, textY, 0);
        } else {
            Fonts.fontBlack.drawString(g, shown, x + 4, textY, 0);
        }
        if (active && visible && cursorTick % 10 < 5) {
            int cursorX = x + 5 + Fonts.fontBlack.stringWidth(shown);
            g.setColor(0);
            g.fillRect(cursorX, y + 3, 1, height - 6);
        }
    }

    // A row without a label of its own shows its hint (the chat field's).
    private String label() {
        return caption.length() > 0 || hint == null ? caption : hint;
    }
}
