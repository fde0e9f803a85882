package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Image;

/**
 * Plays the frames of one effectdata set. The data file holds the frame size (short w, short
 * h), then a short frame count and, per frame, the short x and y of its cell in image.
 */
public final class EffectPlayer {
    public Image image;
    public int w;
    public int h;
    private short[] frameX;
    private short[] frameY;

    public final void load(String path) throws Exception {
        DataInputStream in = new DataInputStream(Firework.loadResource(path));
        try {
            this.w = in.readShort();
            this.h = in.readShort();
            int count = in.readShort();
            this.frameX = new short[count];
            this.frameY = new short[count];
            for (int i = 0; i < count; i++) {
                this.frameX[i] = in.readShort();
                this.frameY[i] = in.readShort();
            }
        } finally {
            in.close();
        }
    }

    /** transform 1 mirrors the frame. */
    public final void draw(Graphics g, int frame, int x, int y, byte transform, int anchor) {
        if (this.image == null || this.frameX == null || frame < 0 || frame >= this.frameX.length) {
            return;
        }
        g.drawRegion(this.image, this.frameX[frame], this.frameY[frame], this.w, this.h, transform == 1 ? 2 : 0, x, y, anchor);
    }
}
