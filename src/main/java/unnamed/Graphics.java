/*
 * Wraps a MIDP Graphics so callers draw in logical units. Coordinates and sizes are multiplied by
 * the shared static scale before they reach the device Graphics, and getTranslateX/Y and
 * imageWidth/imageHeight divide by it on the way back. Two drawing paths stretch images in
 * software, using nearest-neighbour sampling into a new RGB image. The clip getters and setColor
 * pass values through unchanged, so clip values come back in device pixels. The graphics field
 * must be set before any drawing call.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Graphics {

   /**
    * A full arc from 0 to 360 degrees fills the whole oval.
    */
   public final void fillOval(int x, int y, int width, int height) {
       x *= scale;
       y *= scale;
       width *= scale;
       height *= scale;
      this.graphics.fillArc(x, y, width, height, 0, 360);
   }

   // Draws the image scaled to the given size; the vertical position is always 5.
   public final void drawImage(Image image, int x, int y, int width, int height) {
      if(image != null) {
         x *= scale;
         y = 5 * scale;
         width *= scale;
         height *= scale;
         int targetWidth = width;
         Image source = image;
         int sourceWidth = image.getWidth();
         int sourceHeight = source.getHeight();
         // Both pixel buffers are allocated on every call and the result becomes a new image, so
         // this path copies the full image on each draw.
         int[] sourcePixels = new int[sourceWidth * sourceHeight];
         int[] targetPixels = new int[targetWidth * height];
         source.getRGB(sourcePixels, 0, sourceWidth, 0, 0, sourceWidth, sourceHeight);

         for(int row = 0; row < height; ++row) {
            // Nearest-neighbour sampling: each target pixel takes the source pixel at the
            // proportional position. Stretching a 10-pixel-wide source to 20 maps column 7 to 7 *
            // 10 / 20 = 3.
            int sourceRow = row * sourceHeight / height;

            for(int column = 0; column < targetWidth; ++column) {
               int sourceColumn = column * sourceWidth / targetWidth;
               targetPixels[row * targetWidth + column] = sourcePixels[sourceRow * sourceWidth + sourceColumn];
            }
         }

         // Anchor 20 is TOP | LEFT in MIDP.
         this.graphics.drawImage(Image.createRGBImage(targetPixels, targetWidth, height, true), x, y, 20);
      }

   }

   public final void drawImage(Image image, int x, int y, int anchor) {
      if(image != null) {
         x *= scale;
         y *= scale;
         this.graphics.drawImage(image, x, y, anchor);
      }
   }

   /**
    * Coordinates are scaled as floats and truncated toward zero only at the draw call.
    */
   public final void drawImage(Image image, float x, float y, int anchor) {
      if(image != null) {
         x *= scale;
         y *= scale;
         this.graphics.drawImage(image, (int)x, (int)y, anchor);
      }
   }

   public final void drawLine(int x1, int y1, int x2, int y2) {
      x1 *= scale;
      y1 *= scale;
      x2 *= scale;
      y2 *= scale;
      this.graphics.drawLine(x1, y1, x2, y2);
   }

   public final void fillRectColor(int x, int y, int width, int height, int color) {
      x *= scale;
      y *= scale;
      width *= scale;
      height *= scale;
      this.graphics.setColor(color);
      this.graphics.fillRect(x, y, width, height);
   }

   public final void drawFrame(int x, int y, int width, int height) {
      // Four 1-pixel strips give an outline width + 1 by height + 1. The bottom strip is one pixel
      // wider so it fills the bottom-right corner.
      this.fillRect(x, y, 1, height);
      this.fillRect(x + width, y, 1, height);
      this.fillRect(x, y, width, 1);
      this.fillRect(x, y + height, width + 1, 1);
   }

   public final void drawRegion(Image image, int srcX, int srcY, int width, int height, int transform, int x, int y, int anchor) {
      if(image != null) {
         x *= scale;
         y *= scale;
         // Source coordinates are scaled as well, so the region is given in logical units of the
         // image.
         srcX *= scale;
         srcY *= scale;
         width *= scale;
         height *= scale;
         this.graphics.drawRegion(image, srcX, srcY, width, height, transform, x, y, anchor);
      }
   }

   public final void drawRegionLong(Image image, long srcX, long srcY, long width, int height, int transform, int x, int y, int anchor) {
      if(image != null) {
         x *= scale;
         y *= scale;
         srcX = 0L * scale;
         srcY *= scale;
         width *= scale;
         height *= scale;
         this.graphics.drawRegion(image, (int)srcX, (int)srcY, (int)width, height, 0, x, y, anchor);
      }
   }

   public final void drawImagePart(Image image, int srcY, int width, int height, int transform, int x, int y, int anchor) {
      if(image != null) {
         // Always reads from source column 0.
         this.drawRegion(image, 0, srcY, width, height, transform, x, y, anchor);
      }
   }

   public final void fillRect(int x, int y, int width, int height) {
      x *= scale;
      y *= scale;
      width *= scale;
      height *= scale;
      this.graphics.fillRect(x, y, width, height);
   }

   public final int getTranslateX() {
      // Divides by scale so a value set through translate comes back in logical units. Any
      // remainder is lost when the device offset is not a multiple of scale.
      return this.graphics.getTranslateX() / scale;
   }

   public final int getTranslateY() {
      return this.graphics.getTranslateY() / scale;
   }

   public final void setClip(int x, int y, int width, int height) {
      x *= scale;
      y *= scale;
      width *= scale;
      height *= scale;
      this.graphics.setClip(x, y, width, height);
   }

   public final int getClipX() {
      // Returns device pixels; unlike the translate getters, the value is not divided by scale.
      return this.graphics.getClipX();
   }

   public final int getClipY() {
      return this.graphics.getClipY();
   }

   public final int getClipWidth() {
       return this.graphics.getClipWidth();
   }

   public final int getClipHeight() {
      return this.graphics.getClipHeight();
   }

   public final void setColor(int color) {
      this.graphics.setColor(color);
   }
   
   public final void translate(int x, int y) {
       x *= scale;
       y *= scale;
      this.graphics.translate(x, y);
   }

   public final void drawRect(int x, int y, int width, int height) {
      x *= scale;
      y *= scale;
      width *= scale;
      height *= scale;
      this.graphics.drawRect(x, y, width, height);
   }

   public final void clipRect(int x, int y, int width, int height) {
      x *= scale;
      y *= scale;
      width *= scale;
      height *= scale;
      this.graphics.clipRect(x, y, width, height);
   }

   /**
    * Draws the source columns srcX..srcX+srcWidth of the top srcHeight rows stretched to width by
    * height, top-left at x, y.
    */
   public final void drawRegion(Image image, int srcX, int srcWidth, int srcHeight, int x, int y, int width, int height) {
      if(image != null && srcWidth > 0 && srcHeight > 0 && width > 0 && height > 0) {
         // Equal sizes take the plain region draw. Otherwise pixels are copied starting at row 0
         // and column srcX.
         if(srcWidth == width && srcHeight == height) {
            this.drawRegion(image, srcX, 0, srcWidth, srcHeight, 0, x, y, 20);
         } else {
            srcX *= scale;
            srcWidth *= scale;
            srcHeight *= scale;
            width *= scale;
            height *= scale;
            int[] sourcePixels = new int[srcWidth * srcHeight];
            int[] targetPixels = new int[width * height];
            image.getRGB(sourcePixels, 0, srcWidth, srcX, 0, srcWidth, srcHeight);

            for(int row = 0; row < height; ++row) {
               int sourceRow = row * srcHeight / height;

               for(int column = 0; column < width; ++column) {
                  // Target column c samples source column c * srcWidth / width, so with srcWidth
                  // 10 and width 30, column 15 maps to 5.
                  targetPixels[row * width + column] = sourcePixels[sourceRow * srcWidth + column * srcWidth / width];
               }
            }

            // x and y were not scaled above, so they are scaled here.
            this.graphics.drawImage(Image.createRGBImage(targetPixels, width, height, true), x * scale, y * scale, 20);
         }
      }
   }

   public javax.microedition.lcdui.Graphics graphics;

   public static int getImageHeight(Image image) {
      return image.getHeight();
   }

   /**
    * Keeps 40 percent of each channel and forces full alpha. For 0x8040FF, red 128 becomes 51,
    * green 64 becomes 25 and blue 255 becomes 102.
    */
   public static int darkenColor(int color) {
       MathUtil.prepare();
       float red = (color >> 16 & 255);
       float green = (color >> 8 & 255);
       float blue = (color & 255);
      red = red * 0.4f;
      green = green * 0.4f;
      blue = blue * 0.4f;
      if(red > 255.0F) {
          red = 255.0F;
      } 
      if (red < 0.0F) {
          red = 0.0F;
      } 
      if(green > 255.0F) {
          green = 255.0F;
      } 
      if (green < 0.0F) {
          green = 0.0F;
      } 
      if(blue < 0.0F) {
          blue = 0.0F;
      } 
      if (blue > 255.0F) {
          blue = 255.0F;
      } 
      return -16777216 | (int)red << 16 | (int)green << 8 | (int)blue & 255;
   }

   public static int getImageWidth(Image image) {
      return image.getWidth();
   }

   public static int imageHeight(Image image) {
      // Logical height: device pixels divided by scale, truncated.
      return image.getHeight() / scale;
   }

   public static int imageWidth(Image image) {
      return image.getWidth() / scale;
   }

   /**
    * One extra column and row cover partial tiles at the edges. Anchor 0 is top-left in MIDP.
    */
   public final void tileImage(Image image, int width, int height) {   
      // With width 100 and tiles 32 wide, this draws 100 / 32 + 1 = 4 columns, which reach 128.
      for (int column = 0; column < width / Graphics.imageWidth(image) + 1; column++) {
          for (int row = 0; row < height / Graphics.imageHeight(image) + 1; row++) {
               this.drawImage(image, 0 + column * Graphics.imageWidth(image), 0 + row * Graphics.imageHeight(image), 0);
          }
      }

   }

   /**
    * Shared by every instance; a value of 1 leaves coordinates unchanged.
    */
   public static int scale = 1;
}
