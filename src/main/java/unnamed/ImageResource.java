/*
 * Pairs an lcdui image with its frame count.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageResource {

   public Image image;
   public int frameCount;
}
