/*
 * Describes frames stacked vertically in one image and draws one frame by cutting out its row with
 * drawRegion. Sizes come from the ImageBank frameSizes row (width, total height, count) or from
 * the arguments.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class SpriteSheet {
	public int frameWidth;
	public int frameHeight;
	public int frameCount;
	public Image image;

    public SpriteSheet(int id) {
		Image image;
        if ((image = ImageBank.getImage(id)) != null) {
			this.image = image;
			this.frameWidth = ImageBank.frameSizes[id][0];
            this.frameHeight = ImageBank.frameSizes[id][1] / ImageBank.frameSizes[id][2];
			this.frameCount = ImageBank.frameSizes[id][2];
		}
	}

    public SpriteSheet(Image image, int frameWidth, int frameHeight) {
		if (image != null) {
			this.image = image;
			this.frameWidth = frameWidth;
			this.frameHeight = frameHeight;
			// Frame count is image height divided by frame height, with a minimum of 1; for
			// example, 100 / 30 gives 3.
			this.frameCount = image.getHeight() / frameHeight;
			if (this.frameCount <= 0) {
				this.frameCount = 1;
			}
		}
	}

    public final void drawFrame(int frameIndex, int x, int y, int anchor, int flags, Graphics g) {
		try {
			if (this.image == null) {
				return;
			}
            // An index past the end draws the last frame.
            if (frameIndex >= this.frameCount) {
                frameIndex = this.frameCount - 1;
            }

            g.drawRegion(this.image, 0, frameIndex * this.frameHeight, this.frameWidth, this.frameHeight, anchor, x, y, flags);
        } catch (Exception e) {
        }
	}
}
