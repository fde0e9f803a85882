package unnamed;

import javax.microedition.lcdui.Image;
import main.Game;

/**
 * The current map: its id and zone, the tile grid with a flag word per cell (flag 2 is ground),
 * the visible tile window and the map's object lists.
 */
public class TileMap {
    public static int mapId;
    public static int zone;
    public static String[] zoneNames = new String[0];
    public static String mapName = "";
    public static String defaultMapName = "";
    public static int gameMode;
    public static int bgType;
    public static int battleType;
    public static int selectedTheme;

    public static byte tileSize = 24;
    public static int mapColumns;
    public static int mapRows;
    public static int mapWidth;
    public static int mapHeight;
    public static int[] tiles;
    public static int[] flags;
    public static Image tileImage;

    public static int viewLeft;
    public static int viewRight;
    public static int viewTop;
    public static int viewBottom;
    public static int visibleColumns;
    public static int visibleRows;

    public static Image cloudImage = ImageLoader.load("/bg/cloud.png");
    public static Image shadowImage = ImageLoader.load("/mainImage/shadow.png");
    public static Image waterImage = ImageLoader.load("/mainImage/myTexture2dwater.png");
    public static ObjectList icons = new ObjectList("vIcon");
    public static ObjectList iconList = new ObjectList("vIconLayer");
    // The map's exits (ActionButton), each with its label popup
    public static ObjectList actionButtons = new ObjectList("vActionButton");

    /**
     * Takes up a newly set map: its name and its size in pixels.
     */
    public static void load() {
        mapName = TemplatePathBot.getMapName(mapId);
        mapWidth = mapColumns * tileSize;
        mapHeight = mapRows * tileSize;
    }

    public static int tileAt(int column, int row) {
        if (tiles == null || column < 0 || row < 0 || column >= mapColumns || row >= mapRows) {
            return 0;
        }
        return tiles[row * mapColumns + column];
    }

    public static int flagsAt(int x, int y) {
        // The map's first and last columns go on past its edges.
        int column = Math.max(0, Math.min(x / tileSize, mapColumns - 1));
        int row = y / tileSize;
        if (flags == null || y < 0 || column >= mapColumns || row >= mapRows) {
            return 0;
        }
        return flags[row * mapColumns + column];
    }

    public static boolean hasFlag(int x, int y, int flag) {
        return (flagsAt(x, y) & flag) == flag;
    }

    /**
     * The top edge of the tile row that holds y.
     */
    public static int snapToGround(int y) {
        return y / tileSize * tileSize;
    }

    public static boolean isLoading() {
        return tiles == null;
    }

    public static boolean isEnabled() {
        return !isLoading();
    }

    public static boolean isSpecialMap() {
        return mapId == 51 || mapId == 52 || mapId == 113 || mapId == 129 || mapId == 165;
    }

    public static boolean isCompactLayout() {
        return Game.compactLayout;
    }

    public static boolean isBattle() {
        return battleType != 0;
    }

    public static boolean isReady() {
        return gameMode == 120;
    }

    public static boolean hasEvent() {
        return gameMode == 127;
    }

    public static boolean isDark() {
        return bgType == 3;
    }

    /**
     * Ground tiles (flag 2) of the visible window; paintTileObjects draws its other tiles.
     */
    public static void paintTiles(Graphics g) {
        paintTiles(g, true);
    }

    public static void paintTileObjects(Graphics g) {
        paintTiles(g, false);
    }

    private static void paintTiles(Graphics g, boolean ground) {
        if (tiles == null) {
            return;
        }
        for (int row = viewTop; row < viewBottom; row++) {
            for (int column = viewLeft; column < viewRight; column++) {
                int tile = tileAt(column, row);
                if (tile != 0 && ((flags[row * mapColumns + column] & 2) != 0) == ground) {
                    g.drawRegion(tileImage, 0, (tile - 1) * tileSize, tileSize, tileSize, 0, column * tileSize, row * tileSize, 0);
                }
            }
        }
    }
}
