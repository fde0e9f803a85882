/*
 * A list menu driven by keys and taps over rows built from the button list. Choosing a row hides
 * the menu, stores the row index in menuMode and activates that row's button. showMenu swaps in a
 * new list, resets the selection, recomputes the layout through refresh and then shows the menu.
 * update is meant to run once a frame while the menu is visible, and paint draws the rows at the
 * positions refresh laid out.
 */
package unnamed;

import main.Game;

/**
 * The list menu: a panel at the left edge with one row for each button. Choosing a row closes the
 * menu and runs the button.
 */
public final class MenuScreen implements EventListener {
    public boolean visible;
    public int sidePanelWidth;
    public int bottomY;
    public int menuMode;
    public ObjectList buttons = new ObjectList("menu");
    public String[] menuItems = new String[0];
    public String[] mapChoices;
    public String[] itemDescriptions;
    private int selected;
    private int rowHeight = 26;
    private int top;

    public final void showMenu(ObjectList list) {
        buttons = list;
        selected = 0;
        // refresh runs before the menu is shown, so menuItems, top and bottomY already match the
        // new list.
        refresh();
        visible = true;
        Game.clearInput();
    }

    public final void reopen() {
        showMenu(buttons);
    }

    public final void refresh() {
        menuItems = new String[buttons.size()];
        for (int i = 0; i < menuItems.length; i++) {
            menuItems[i] = ((Button) buttons.elementAt(i)).text;
        }
        // The panel is half the screen width, capped at 170: a 240 px screen gives 120, a 400 px
        // screen gives 170.
        sidePanelWidth = Game.screenWidth / 2 < 170 ? Game.screenWidth / 2 : 170;
        int height = menuItems.length * rowHeight;
        // The rows are centred vertically; 5 rows are 130 px, so a 320 px screen gives top 95 and
        // bottomY 225. A list taller than the screen clamps top to 0 and its last rows fall off
        // the bottom.
        top = (Game.screenHeight - height) / 2;
        if (top < 0) {
            top = 0;
        }
        bottomY = top + height;
        // Keeps the selection on a real row after the list shrinks.
        if (selected >= menuItems.length) {
            selected = 0;
        }
    }

    // Shows mapChoices as the rows; row i has command i + 1 (0 dispatches nothing) and goes to
    // ClientState.onSelect(i)
    public final void showMapChoices() {
        ObjectList list = new ObjectList("vList");
        for (int i = 0; i < mapChoices.length; i++) {
            list.addElement(new Button(mapChoices[i], this, i + 1, null));
        }
        showMenu(list);
    }

    public final void refreshScreen() {
        refresh();
    }

    public final void clearState() {
        visible = false;
    }

    public final void onEvent(int index, Object data) {
        ClientState.onSelect(index - 1);
    }

    public final void reloadItems() {
        refresh();
    }

    public final void resetSelection() {
        selected = 0;
    }

    public final boolean coversScreen() {
        return sidePanelWidth >= Game.screenWidth;
    }

    public final void update() {
        int count = buttons.size();
        // An empty list closes the menu at once, which also keeps the modulo below from dividing
        // by zero. Key 13's flag is cleared so the same press does not act again.
        if (count == 0 || Game.keyPressed[13]) {
            Game.keyPressed[13] = false;
            visible = false;
            return;
        }
        if (Game.keyPressed[2]) {
            // Adding count - 1 instead of subtracting 1 keeps the value non-negative, so going up
            // from the first row wraps to the last: with 4 rows, (0 + 3) % 4 = 3.
            selected = (selected + count - 1) % count;
        } else if (Game.keyPressed[8]) {
            selected = (selected + 1) % count;
        } else if (Game.keyPressed[5] || Game.keyPressed[12]) {
            Game.resetKeys();
            choose(selected);
            return;
        }
        if (Game.pointerReleased) {
            // A tap's row is its distance from top divided by rowHeight: pointerY = top + 60 gives
            // row 2. The first tap on a row selects it and a second tap on the same row chooses
            // it.
            if (Game.isPointerIn(0, top, sidePanelWidth, count * rowHeight)) {
                int row = (Game.pointerY - top) / rowHeight;
                if (row == selected) {
                    Game.clearInput();
                    choose(row);
                    return;
                }
                selected = row;
            } else if (GameCharacter.activeBubble != null && BaseLayer.isCommandTriggered(GameCharacter.activeBubble.primaryButton)) {
                // A tap on the open bubble's button (an NPC's Next beside its rows) goes to the bubble.
                GameCharacter.activeBubble.primaryButton.activate();
            } else {
                // A tap outside the panel, and not on the bubble's button, closes the menu.
                visible = false;
            }
            Game.clearInput();
        }
    }

    private void choose(int index) {
        visible = false;
        menuMode = index;
        // An index past the end of the list still closes the menu and sets menuMode, but activates
        // nothing.
        if (index < buttons.size()) {
            ((Button) buttons.elementAt(index)).activate();
        }
    }

    public final void paint(Graphics g) {
        Game.setupGraphics(g);
        Backdrop.draw(0, top, sidePanelWidth, bottomY - top, g);
        for (int i = 0; i < menuItems.length; i++) {
            int y = top + i * rowHeight;
            // The selected row gets a filled bar and the highlight font; the other rows use the
            // normal font.
            if (i == selected) {
                g.setColor(0x805010);
                g.fillRect(1, y + 1, sidePanelWidth - 1, rowHeight - 1);
            }
            (i == selected ? Fonts.highlight : Fonts.normal).drawString(g, menuItems[i], sidePanelWidth / 2,
                    y + (rowHeight - Fonts.normal.getHeight()) / 2, 2);
        }
    }
}
