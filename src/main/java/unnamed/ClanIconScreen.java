package unnamed;

import main.Game;

/**
 * The host of the clan icon window: the game screen under it, the window's two buttons as the soft
 * keys. Either button sets the window's rightEdge, which closes it.
 */
public final class ClanIconScreen extends BaseLayer {
    private final ItemSelectWindow window = new ItemSelectWindow();

    public ClanIconScreen(String clanName) {
        window.inputText = clanName;
        window.openWindow();
        leftCommand = window.confirmButton;
        rightCommand = window.cancelButton;
    }

    public void paint(Graphics g) {
        GameScreen.getInstance().paint(g);
        window.render(g);
        super.paint(g);
    }

    public void update() {
        super.update();
        if (window.rightEdge != 0) {
            Game.closeScreen();
        }
    }
}
