package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Information about the selected unit: its info lines, shown while active.
 */
public final class MapScreen extends BaseScreen {
    // The client names no art for these icons; they are blank.
    public static Image slotIcon = Image.createRGBImage(new int[16 * 16], 16, 16, true);
    public static Image iconImage = slotIcon;
    public static Image frameImage = slotIcon;
    public boolean active;
    public ObjectList infoLines = new ObjectList("vInfoLines");
    private Object unit;

    // Style 0 is the plain white font; other styles pick the coloured ones.
    public static GameFont fontForStyle(int type) {
        switch (type) {
        case 1:
            return Fonts.fontRed;
        case 2:
            return Fonts.fontBlue;
        case 3:
            return Fonts.fontGreen;
        case 4:
            return Fonts.fontYellow;
        default:
            return Fonts.fontWhite;
        }
    }

    public final void selectUnit(Object unit) {
        this.unit = unit;
    }

    public final void clearSelection() {
        unit = null;
        infoLines.removeAllElements();
    }

    public final void restart() {
        active = unit != null || infoLines.size() > 0;
    }

    public final void toggle() {
        active = !active;
    }

    // The map's name, then the selected unit's name and its info lines, a row each.
    public void paint(Graphics g) {
        int rows = 1 + (unit == null ? 0 : 1) + infoLines.size();
        Backdrop.draw(20, 60, main.Game.screenWidth - 40, rows * 18 + 8, g);
        Fonts.fontWhite.drawString(g, TileMap.mapName, main.Game.centerX, 64, 2);
        if (unit != null) {
            Fonts.highlight.drawString(g, ((GameCharacter) unit).name, main.Game.centerX, 82, 2);
        }
        for (int i = 0; i < infoLines.size(); i++) {
            Fonts.fontWhite.drawString(g, String.valueOf(infoLines.elementAt(i)), main.Game.centerX, 64 + 18 * (rows - infoLines.size() + i), 2);
        }
    }
}
