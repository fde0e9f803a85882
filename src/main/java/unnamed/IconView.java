/*
 * Draws a cached icon image at a map position with a parallax shift, and skips it when it is off
 * screen. draw looks the image up in the shared imageCache by the icon id as a string. It then
 * picks a shift from iconState and the id, culls against the camera, and on event maps may add a
 * mirrored copy. The static cache and lists are shared by all icons and emptied together by
 * clearAll.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import main.Game;

public final class IconView {
    public int imageWidth;
    public int transform;
    public short iconId;
    public int posX;
    public int posY;
    public int anchorX;
    public int anchorY;
    public byte iconState;
    // Frames since the icon appeared; it is drawn from the fourth on.
    public int frame;
    public int[] frameRegions;
    public int[] frameOffsets;
    public static SyncHashtable imageCache = new SyncHashtable();
    public static ObjectList newsRecords = new ObjectList("vKeyNews");
    public static ObjectList lastRecords = new ObjectList("vKeyLast");
    public static byte[] cachedBytes;
    private int shiftX = 0;
    private int shiftY = 0;
    /**
     * Ids that scroll at a sixteenth of the camera speed while iconState is below 4.
     */
    private static int[] smallIconIds = {
        79, 80, 81, 85, 86, 90, 91, 92, 99, 100, 
        101, 102, 103, 104, 105, 106, 107, 108
    };

    public static void clearAll() {
        imageCache.clear();
        newsRecords.removeAllElements();
        lastRecords.removeAllElements();
    }

    /**
     * Scans linearly with equals, and every element is cast to String, so the list must hold only
     * strings.
     */
    public static boolean containsNews(String news) {
        for (int i = 0; i < newsRecords.size(); i++) {
            if (((String) newsRecords.elementAt(i)).equals(news)) {
                return true;
            }
        }
        return false;
    }

    public final void draw(Graphics g) {
        int camX;
        int camY;
        int i;
        int drawX;
        int drawY;
        if (!GameCharacter.hideAll) {
            if (iconId == 279 && GameCharacter.getInstance().level >= 110) {
                return;
            }
            camX = GameScreen.cameraX;
            camY = GameScreen.cameraY;
            Image icon = (Image) imageCache.get(String.valueOf(iconId));
            if (icon != null) {
                if (iconId == 96) {
                    return;
                }
                // shiftX and shiftY are fields and keep their last values when no case applies.
                // The small-icon rule runs last, so it wins for states below 4. At camX 320, state
                // 4 gives -60 and a small icon gives 30.
                if (iconState == 4) {
                    shiftX = -(camX / 2) + 100;
                }
                if (iconId == 28 && iconState == 3) {
                    shiftX = -(camX / 3) + 200;
                }
                if ((iconId == 67 || iconId == 68 || iconId == 69 || iconId == 70) && iconState == 3) {
                    shiftX = -(camX / 3) + 200;
                }
                boolean isSmallIcon = false;
                for (i = 0; i < smallIconIds.length; i++) {
                    if (this.iconId == smallIconIds[i]) {
                        isSmallIcon = true;
                        break;
                    }
                }
                if (isSmallIcon && iconState < 4) {
                    shiftX = -(camX >> 4) + 50;
                    this.shiftY = (camY >> 5) - 15;
                }
                drawX = posX + anchorX + shiftX;
                drawY = posY + anchorY + this.shiftY;
                // Draws only when the shifted image box overlaps the screen rectangle that starts
                // at the camera.
                if (posX + anchorX + icon.getWidth() + shiftX >= camX && posX + anchorX + shiftX <= camX + Game.screenWidth && posY + anchorY + this.shiftY + icon.getHeight() >= camY && posY + anchorY + this.shiftY <= camY + Game.screenHeight) {
                    g.drawRegion(icon, 0, 0, Graphics.imageWidth(icon), Graphics.imageHeight(icon), transform, posX + anchorX + shiftX, posY + anchorY + this.shiftY, 0);
                    if (iconId == 11 && TileMap.mapId != 122) {
                        // Icon 11 gets a two-tile water strip 24 pixels below its top, except on
                        // map 122. Here (frameCount % 8) >> 2 alternates between 0 and 1 every
                        // four frames, picking source row 0 or 24.
                        g.fillRect(drawX, drawY + 24, 48, 14);
                        for (i = 0; i < 2; i++) {
                            g.drawRegion(TileMap.waterImage, 0, (Game.frameCount % 8 >> 2) * 24, 24, 24, 0, drawX + i * 24, drawY + 24, 0);
                        }
                        g.fillRect(GameScreen.cameraX, GameScreen.cameraY, GameScreen.layoutWidth, GameScreen.layoutHeight);
                    }
                }
                // On event maps, ids above 137 (except those listed and 241 to 265) also draw
                // mirrored across the map width. With mapWidth 1000, left edge 300 and width
                // 50, the copy sits at 650.
                if (TileMap.hasEvent() && iconId > 137 && iconId != 156 && iconId != 159 && iconId != 157 && iconId != 165 && iconId != 167 && iconId != 168 && iconId != 169 && iconId != 170 && iconId != 238 && TileMap.mapWidth - (posX + anchorX + shiftX) >= camX && TileMap.mapWidth - (posX + anchorX + shiftX + icon.getWidth()) <= camX + Game.screenWidth && posY + anchorY + this.shiftY + icon.getHeight() >= camY && posY + anchorY + this.shiftY <= camY + Game.screenHeight && (iconId < 241 || iconId >= 266)) {
                    drawX = TileMap.mapWidth - (posX + anchorX + shiftX) - Graphics.imageWidth(icon);
                    drawY = posY + anchorY + this.shiftY;
                    g.drawRegion(icon, 0, 0, Graphics.imageWidth(icon), Graphics.imageHeight(icon), 2, drawX, drawY, 0);
                }
            }
        }
    }
}
