/*
 * Receives the commands from a `TextBox` and hands its text to the owning `InputField` only when
 * OK is pressed.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import main.Game;
import main.GameMidlet;

final class TextBoxListener implements CommandListener {
    private final TextBox textBox;
    private InputField owner;

    TextBoxListener(InputField field, TextBox box) {
        this.owner = field;
        this.textBox = box;
    }

    /**
     * Any command, including one that is not OK, returns to the full-screen game canvas and sets
     * `finished`. Only the OK label delivers the text.
     */
    public final void commandAction(Command cmd, Displayable disp) {
        if (cmd.getLabel().equals(Texts.okLabel)) {
            this.owner.onTextEntered(this.textBox.getString());
        }

        Display.showCanvas(GameMidlet.instance);

        Game.gameCanvas.setFullScreenMode(true);

        this.owner.finished = true;
    }
}
