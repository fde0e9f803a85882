/*
 * Paints a black full-screen wait message with animated dots and, when one is chosen, the server
 * name above it; show() raises the shared active flag before calling onEnter().
 */
package unnamed;

import main.Game;

/**
 * Shown while the connection to the chosen server is made.
 */
public class ConnectScreen extends BaseLayer {
    public static ConnectScreen instance = new ConnectScreen();
    public static boolean active;

    public final void show() {
        active = true;
        onEnter();
    }

    public final void paint(Graphics g) {
        Game.setupGraphics(g);
        g.setColor(0);
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        // The dot count cycles 0 to 3 and changes every 5 frames: frame 37 gives 37/5 = 7, and 7 %
        // 4 = 3 dots.
        String dots = "...".substring(0, Game.frameCount / 5 % 4);
        Fonts.normal.drawString(g, Texts.pleaseWait + dots, Game.screenWidth / 2, Game.screenHeight / 2, 2);
        if (LoginScreen.serverName != null) {
            Fonts.highlight.drawString(g, LoginScreen.serverName, Game.screenWidth / 2, Game.screenHeight / 2 - 20, 2);
        }
        super.paint(g);
    }
}
