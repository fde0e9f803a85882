package unnamed;

import java.util.Random;

/**
 * Integer maths for the game: angles are whole degrees 0..359, and sin and cos are scaled by 1024.
 */
public final class MathUtil {

   public static Random random = new Random();
   public static boolean showIcons;
   public static boolean bigMode;
   private static int[] sinTable;

   // Debug trace points; their output is not built into the game.
   public static void trace() {}
   public static void debug() {}
   public static void init() {}
   public static void reset() {}
   public static void refresh() {}
   public static void prepare() {}
   public static void reseed() {}
   public static void resetState() {}
   public static void clearTimers() {}

   public static int abs(int value) {
      return value < 0 ? -value : value;
   }

   public static int sqrt(int value) {
      return (int)Math.sqrt(value);
   }

   public static int distance(int x1, int y1, int x2, int y2) {
      return sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
   }

   public static boolean isInsideRect(int x, int y, int width, int height, int pointX, int pointY) {
      return pointX >= x && pointX <= x + width && pointY >= y && pointY <= y + height;
   }

   // A value in [min, max); min itself when the range is empty.
   public static int randomRange(int min, int max) {
      return max > min ? min + random.nextInt(max - min) : min;
   }

   public static int normalizeAngle(int angle) {
      angle %= 360;
      return angle < 0 ? angle + 360 : angle;
   }

   public static int sin(int angle) {
      if(sinTable == null) {
         sinTable = new int[360];
         for(int i = 0; i < 360; ++i) {
            double radians = Math.toRadians(i);
            sinTable[i] = (int)(Math.sin(radians) * 1024.0D + (i < 180 ? 0.5D : -0.5D));
         }
      }
      return sinTable[normalizeAngle(angle)];
   }

   public static int cos(int angle) {
      return sin(angle + 90);
   }

   /**
    * The direction of (dx, dy) in the axes given: angle(1, 0) is 0 and angle(0, 1) is 90.
    */
   public static int angle(int dx, int dy) {
      if(dx == 0 && dy == 0) {
         return 0;
      }
      int x = abs(dx);
      int y = abs(dy);
      int best = 0;
      long bestValue = Long.MAX_VALUE;
      for(int a = 0; a <= 90; ++a) {
         long value = (long)y * cos(a) - (long)x * sin(a);
         if(value < 0L) {
            value = -value;
         }
         if(value < bestValue) {
            bestValue = value;
            best = a;
         }
      }
      if(dx < 0) {
         best = 180 - best;
      }
      if(dy < 0) {
         best = 360 - best;
      }
      return normalizeAngle(best);
   }

   /**
    * Splits at every separator. The pieces start at index offset; the entries before it are
    * empty strings.
    */
   public static String[] split(String text, String separator, int offset) {
      ObjectList pieces = new ObjectList();
      for(int i = 0; i < offset; ++i) {
         pieces.addElement("");
      }
      int start = 0;
      int index;
      while((index = text.indexOf(separator, start)) != -1) {
         pieces.addElement(text.substring(start, index));
         start = index + separator.length();
      }
      pieces.addElement(text.substring(start));
      String[] result = new String[pieces.size()];
      pieces.copyInto(result);
      return result;
   }

   public static String formatNumber(long value) {
      return Strings.formatNumber(value);
   }

   // Server text may be missing; it is kept trimmed and never null.
   public static String normalizeText(String text) {
      return text == null ? "" : text.trim();
   }
}
