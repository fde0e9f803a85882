package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A picture layer of the map. drawMode picks its pass: 0 the sky behind everything, 1 among the
 * objects, 2 in front of them and 3 over the whole screen.
 */
public final class MapLayer {
    public static ObjectList layers = new ObjectList("vLayer");

    public Image image;
    public int x;
    public int y;
    public int drawMode;

    private static void paint(Graphics g, int drawMode) {
        for (int i = 0; i < layers.size(); i++) {
            MapLayer layer = (MapLayer) layers.elementAt(i);
            if (layer.drawMode == drawMode) {
                g.drawImage(layer.image, layer.x, layer.y, 0);
            }
        }
    }

    public static void paintBottom(Graphics g) {
        paint(g, 0);
    }

    public static void paintObjects(Graphics g) {
        paint(g, 1);
    }

    public static void paintTop(Graphics g) {
        paint(g, 2);
    }

    public static void paintOverlay(Graphics g) {
        paint(g, 3);
    }
}
