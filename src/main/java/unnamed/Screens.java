package unnamed;

import main.Game;

/**
 * Builds the screens the game starts with and shows the first one, the server list.
 */
public final class Screens {

    public static void init() {
        Game.serverListScreen = new ServerListScreen();
        Game.mapScreen = new MapScreen();
        GameScreen.hudPanel = new Hud();
    }

    public static void show() {
        Game.serverListScreen.show();
    }
}
