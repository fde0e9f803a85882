/*
 * Builds the server list from a comma-separated address string and lets keys or taps move the
 * selection. Choosing a server stores its name, ip and port for the connection and saves its index
 * as a record. It then opens the connect screen and connects. Keys 2 and 8 move the selection up
 * and down with wrap-around, and key 5 confirms. A tap on the row already selected confirms it; a
 * tap on any other row only selects it.
 */
package unnamed;

import main.Game;
import main.GameMidlet;

/**
 * The first screen: the servers of the configuration, one a row. Choosing one connects to it; the
 * login screen follows the handshake.
 */
public final class ServerListScreen extends BaseLayer implements EventListener {
    private int selected;
    private int rowHeight = 30;
    private int listTop = 60;

    public ServerListScreen() {
        leftCommand = new Button(Texts.select, this, 1, null);
        rightCommand = new Button(Texts.exit, this, 4, null);
        // Event 2 fills the GameState arrays before the saved index is read, so the bounds check
        // below uses the new server count.
        onEvent(2, null);
        selected = RecordStorage.loadByte("svselect");
        // A saved index outside the list, for example 5 with 3 servers or a negative value, falls
        // back to the first server.
        if (selected < 0 || selected >= GameState.serverNames.length) {
            selected = 0;
        }
        GameState.selectedServer = selected;
    }

    /**
     * Screens.show calls this to make the list the first screen shown.
     */
    public final void show() {
        ConnectScreen.active = false;
        onEnter();
    }

    public final void update() {
        int count = GameState.serverNames.length;
        if (Game.keyPressed[5]) {
            Game.keyPressed[5] = false;
            onEvent(1, null);
            return;
        }
        if (Game.keyPressed[2]) {
            Game.keyPressed[2] = false;
            // Adding count before subtracting keeps the result non-negative: with 3 servers, row 0
            // goes to (0 + 3 - 1) % 3 = 2.
            selected = (selected + count - 1) % count;
        } else if (Game.keyPressed[8]) {
            Game.keyPressed[8] = false;
            selected = (selected + 1) % count;
        }
        if (Game.pointerReleased) {
            for (int i = 0; i < count; i++) {
                // The hit test uses the same row box that paint draws: 20-pixel side margins and a
                // 4-pixel gap under each row.
                if (Game.isPointerIn(20, listTop + i * rowHeight, Game.screenWidth - 40, rowHeight - 4)) {
                    Game.clearInput();
                    if (selected == i) {
                        onEvent(1, null);
                        return;
                    }
                    selected = i;
                }
            }
        }
        super.update();
    }

    public final void paint(Graphics g) {
        Game.setupGraphics(g);
        g.setColor(0x101828);
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        Fonts.titleFont.drawString(g, Texts.chooseServer.replace('\n', ' '), Game.screenWidth / 2, 20, 2);
        for (int i = 0; i < GameState.serverNames.length; i++) {
            int y = listTop + i * rowHeight;
            Backdrop.draw(20, y, Game.screenWidth - 40, rowHeight - 4, g);
            if (i == selected) {
                Game.drawCursor(30, y + rowHeight / 2, g);
            }
            (i == selected ? Fonts.highlight : Fonts.normal).drawString(g, GameState.serverNames[i],
                    Game.screenWidth / 2, y + (rowHeight - 4 - Fonts.normal.getHeight()) / 2, 2);
        }
        super.paint(g);
    }

    // 1 connects to the selected server, 2 loads the list, 3 logs in with the stored account,
    // 4 quits, 100 + i selects server i.
    public final void onEvent(int id, Object data) {
        if (id == 1) {
            GameState.selectedServer = selected;
            // The address and name are set before the connect call, and the index is saved so that
            // the next start selects the same server.
            GameMidlet.ip = GameState.serverIps[selected];
            GameMidlet.port = GameState.serverPorts[selected];
            LoginScreen.serverName = GameState.serverNames[selected];
            RecordStorage.saveByte("svselect", selected);
            ConnectScreen.instance.show();
            Game.connect();
        } else if (id == 2) {
            // With more than two entries, the last two are not read as servers; with two or fewer,
            // exactly one is read. Five entries give three servers. Each entry needs name:ip:port;
            // a missing part or a port that is not a number throws.
            String[] entries = MathUtil.split(AutoPlayManager.serverAddress.trim(), ",", 0);
            int count = entries.length > 2 ? entries.length - 2 : 1;
            GameState.serverNames = new String[count];
            GameState.serverIps = new String[count];
            GameState.serverPorts = new int[count];
            // serverFlags is only sized here, so every flag starts false.
            GameState.serverFlags = new boolean[count];
            for (int i = 0; i < count; i++) {
                String[] parts = MathUtil.split(entries[i].trim(), ":", 0);
                GameState.serverNames[i] = parts[0];
                GameState.serverIps[i] = parts[1];
                GameState.serverPorts[i] = Integer.parseInt(parts[2]);
            }
            GameState.ready = true;
        } else if (id == 3) {
            if (Game.loginScreen == null) {
                Game.loginScreen = new LoginScreen();
            }
            Game.loginScreen.onEvent(1, null);
        } else if (id == 4) {
            GameMidlet.instance.quit();
        } else if (id >= 100 && id - 100 < GameState.serverNames.length) {
            selected = id - 100;
            onEvent(1, null);
        }
    }
}
