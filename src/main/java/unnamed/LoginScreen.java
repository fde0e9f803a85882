/*
 * Lets the player type an account name and password, restoring the pair saved under "acc" when the
 * screen is built. Focus toggles between the two rows by keys 2 or 8 or by tapping a row, and
 * typed keys go to the focused row. Button ids route through onEvent: 1 saves the account, sends
 * the login and marks login, 2 closes the connection and returns to the server list, 3 opens the
 * account form.
 */
package unnamed;

import main.Game;
import main.GameMidlet;

/**
 * Account name and password for the chosen server. The stored account ("acc") fills the fields.
 */
public final class LoginScreen extends BaseLayer implements EventListener {
    public static boolean active;
    public static String serverName;
    public InputField accountField;
    public InputField passwordField;
    // Opens the account form for a new account.
    private Button register;
    private int focus;

    public LoginScreen() {
        // Width is screen minus 40, capped at 260: a 400 px screen gives 260, centred at x 70.
        int width = Game.screenWidth - 40;
        if (width > 260) {
            width = 260;
        }
        accountField = new InputField();
        accountField.hint = Texts.account;
        accountField.x = (Game.screenWidth - width) / 2;
        accountField.y = Game.screenHeight / 2 - 50;
        accountField.width = width;
        passwordField = new InputField();
        passwordField.hint = Texts.password;
        passwordField.setInputMode(2);
        passwordField.x = accountField.x;
        // Rows sit 50 px apart from 50 above the middle, with the register button another 50
        // below.
        passwordField.y = accountField.y + 50;
        passwordField.width = width;
        register = new Button(Texts.register, this, 3, passwordField.x, passwordField.y + 50);
        String account = RecordStorage.loadString("acc");
        if (account != null) {
            // The stored value is account, then '\n', then password, as saveAccount writes it.
            String[] parts = MathUtil.split(account, "\n", 0);
            accountField.setText(parts[0]);
            if (parts.length > 1) {
                passwordField.setText(parts[1]);
            }
        }
        leftCommand = new Button(Texts.login, this, 1, null);
        rightCommand = new Button(Texts.cancelLabel, this, 2, null);
        // Starting at 0 also points selectCommand at the account field's button.
        setFocus(0);
    }

    public final void show() {
        ConnectScreen.active = false;
        onEnter();
    }

    private void setFocus(int index) {
        focus = index;
        accountField.active = focus == 0;
        passwordField.active = focus == 1;
        // The select command becomes the focused row's button, so select opens that row's text
        // box.
        selectCommand = focus == 0 ? accountField.focusTarget : passwordField.focusTarget;
    }

    public final void update() {
        if (Game.keyPressed[2] || Game.keyPressed[8]) {
            // The flags are cleared to consume the press here.
            Game.keyPressed[2] = false;
            Game.keyPressed[8] = false;
            // With two rows, 1 minus focus flips between 0 and 1.
            setFocus(1 - focus);
        }
        // A press outside both rows leaves the focus unchanged.
        if (Game.pointerPressed) {
            if (Game.isPointerIn(accountField.x, accountField.y, accountField.width, accountField.height)) {
                setFocus(0);
            } else if (Game.isPointerIn(passwordField.x, passwordField.y, passwordField.width, passwordField.height)) {
                setFocus(1);
            }
        }
        // Both fields update, so a tap on either opens its text box whatever the focus.
        accountField.update();
        passwordField.update();
        if (register.updateSelection()) {
            register.activate();
        }
        super.update();
    }

    public final void handleKey(int keyCode) {
        (focus == 0 ? accountField : passwordField).handleKey(keyCode);
        // The focused field gets the key before the base layer does.
        super.handleKey(keyCode);
    }

    public final void paint(Graphics g) {
        Game.setupGraphics(g);
        g.setColor(0x101828);
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        if (serverName != null) {
            Fonts.titleFont.drawString(g, serverName, Game.screenWidth / 2, 20, 2);
        }
        // Each label sits 18 px above its field.
        Fonts.normal.drawString(g, Texts.account, accountField.x, accountField.y - 18, 0);
        accountField.draw(g);
        Fonts.normal.drawString(g, Texts.password, passwordField.x, passwordField.y - 18, 0);
        passwordField.draw(g);
        register.draw(g);
        super.paint(g);
    }

    // The account is stored before the login request goes out.
    public final void saveAccount() {
        RecordStorage.saveString("acc", accountField.getText() + "\n" + passwordField.getText());
    }

    public final void onEvent(int id, Object data) {
        if (id == 1) {
            // If either field is empty, a message shows and nothing is stored or sent.
            if (accountField.getText().equals("") || passwordField.getText().equals("")) {
                Game.showMessage(Texts.enterFullInfo);
                return;
            }
            // Saving first keeps the account even if the login then fails.
            saveAccount();
            RequestService.getInstance().sendLogin(accountField.getText(), passwordField.getText(), GameMidlet.VERSION_NAME, (byte) 0);
            Game.markLoggedIn();
        } else if (id == 2) {
            // Left on purpose, not a lost connection.
            GameConnection.aborted = true;
            // aborted is set before close, marking the close as chosen.
            GameConnection.getInstance().close();
            Game.serverListScreen.show();
        } else if (id == 3) {
            AccountForm.getInstance().onEnter();
        }
    }
}
