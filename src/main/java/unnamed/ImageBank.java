package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The images kept by id, in IconView.imageCache.
 */
public final class ImageBank {

   // Per id: width, total height and frame count.
   public static int[][] frameSizes;

   public static Image getImage(int id) {
      return (Image)IconView.imageCache.get(String.valueOf(id));
   }
}
