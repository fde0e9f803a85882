/*
 * Draws text inside a box, moving it one pixel left on each draw call when it is wider than the
 * box. All callers share one static offset; start resets it to 0.
 */
package unnamed;

/**
 * Text that scrolls to the left through a box when it is wider than the box.
 */
public final class ScrollingText {
    private static int offset;

    public static void start() {
        offset = 0;
    }

    public static void draw(Graphics g, String text, int x, int y, int width, int height, GameFont font) {
        int textWidth = font.stringWidth(text);
        if (textWidth <= width) {
            font.drawString(g, text, x, y, 0);
            return;
        }
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipWidth = g.getClipWidth();
        int clipHeight = g.getClipHeight();
        g.setClip(x, y - height, width, height * 2);
        font.drawString(g, text, x - offset, y, 0);
        g.setClip(clipX, clipY, clipWidth, clipHeight);
        offset++;
        // With width 100 and text 300 wide, offset counts up to 301 and then becomes -100, so the
        // text comes back in from the box's right edge.
        if (offset > textWidth) {
            offset = -width;
        }
    }
}
