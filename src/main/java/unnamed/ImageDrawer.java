package unnamed;

import javax.microedition.lcdui.Image;

public final class ImageDrawer {

   /**
    * Draws the whole image stored under id; an id with no image yet draws nothing.
    */
   public static void draw(Graphics g, int id, int x, int y, int transform, int anchor) {
      Image image = ImageBank.getImage(id);
      if(image != null) {
         g.drawRegion(image, 0, 0, Graphics.imageWidth(image), Graphics.imageHeight(image), transform, x, y, anchor);
      }
   }
}
