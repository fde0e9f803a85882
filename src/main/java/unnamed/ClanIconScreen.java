package unnamed;

import main.Game;

/**
 * The host of the clan icon window: the game screen under it, the window's two buttons as the soft
 * keys. Either button sets the window's rightEdge, which closes it.
 */
public final class ClanIconScreen extends BaseLayer {
    private final ItemSelectWindow window = new ItemSelectWindow();

    public ClanIconScreen(String clanName) {
        window.clanName = clanName;
        window.openWindow();
        leftCommand = window.confirmButton;
        rightCommand = window.cancelButton;
    }

    public void paint(Graphics g) {
        GameScreen.getInstance().paint(g);
        window.render(g);
        super.paint(g);
    }

    // Up/Down or a tap on a row moves the choice; the list scrolls to it and the panel slides in.
    public void update() {
        ScrollView list = ItemSelectWindow.scrollView;
        if (Game.keyPressed[2] || Game.keyPressed[8]) {
            window.selectedIndex = Math.max(0, Math.min(window.itemCount - 1, window.selectedIndex + (Game.keyPressed[8] ? 1 : -1)));
        }
        if (Game.pointerReleased && Game.isPointerIn(list.x, list.y, list.width, list.height)
                && (Game.pointerY - list.y + list.scrollOffset) / list.rowHeight < window.itemCount) {
            window.selectedIndex = (Game.pointerY - list.y + list.scrollOffset) / list.rowHeight;
        }
        list.scrollPos = Math.max(0, Math.min(list.maxPosition, window.selectedIndex * list.rowHeight - list.height / 2));
        list.update();
        window.translateX /= 2;
        super.update();
        if (window.rightEdge != 0) {
            Game.closeScreen();
        }
    }
}
