/*
 * Draws an image through the package Graphics wrapper, either whole or as one frame of a
 * horizontal strip. Both draw methods increment tickCount and copy it to displayTick on calls
 * where Game.frameCount is a multiple of 1000.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import main.Game;

public final class SpriteFrame {
    public Image image;
    public int frameCount;
    public int tickCount;
    public int displayTick;

    public SpriteFrame(Image image, int frameCount) {
        this.image = image;
        this.frameCount = frameCount;
        this.tickCount = 0;
        this.displayTick = 0;
    }

    public final void draw(Graphics graphics, int x, int y, int width, int height) {
        graphics.drawRegion(this.image, 0, Graphics.imageWidth(this.image), Graphics.imageHeight(this.image), x, y, width, height);

        if (Game.frameCount % 1000 == 0) {
            ++this.tickCount;
            this.displayTick = this.tickCount;
        }

    }

    /**
     * The source x is frame times frameWidth, so frame 2 of 16-pixel frames starts at x 32. An
     * image exactly 1 pixel wide is not drawn at all.
     */
    public final void drawFrame(Graphics graphics, int x, int frame, int y, int drawWidth, int frameWidth, int frameHeight, int drawHeight) {
        if (Graphics.imageWidth(this.image) != 1) {
            graphics.drawRegion(this.image, frame * frameWidth, frameWidth, frameHeight, x, y, drawWidth, drawHeight);

            if (Game.frameCount % 1000 == 0) {
                ++this.tickCount;
                this.displayTick = this.tickCount;
            }

        }
    }
}
