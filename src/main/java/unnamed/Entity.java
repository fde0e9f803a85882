package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A large decoration standing on the map, drawn with its bottom centre at x, y.
 */
public final class Entity {
    public static ObjectList all = new ObjectList("vBigItem");

    public Image image;
    public int x;
    public int y;

    public final void paint(Graphics g) {
        g.drawImage(image, x, y, 33);
    }
}
