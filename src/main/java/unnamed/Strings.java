/*
 * Holds one text entry: a code, a kind, a label and a description wrapped to the info panel width,
 * plus option and value arrays. Static helpers read length-prefixed byte arrays from a Packet or
 * DataInputStream, split on '|', replace substrings, and format numbers, dates and durations for
 * display. The helpers share no state. formatDate uses a fixed GMT+7 zone, and the duration
 * formatters build compact forms such as 1d3h, 2h5' or 02:05.
 */
package unnamed;

import java.io.DataInputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class Strings {

   /**
    * Label and description are wrapped once here to width Item.infoPanelWidth - 20 with their own fonts,
    * so the wrapped arrays do not follow later text changes.
    */
   public Strings(short shortCode, byte kind, String label, String description, String[] options, short[] shortValues, short shortCount, String[] extras)  {
      super();
      this.shortCode = shortCode;
      this.kind = kind;
      this.labels = Fonts.labelFont.wrap(label, Item.infoPanelWidth - 20);
      this.descriptions = Fonts.textFont.wrap(description, Item.infoPanelWidth - 20);
      this.options = options;
      this.shortValues = shortValues;
      this.shortCount = shortCount;
      this.extras = extras;
   }

   public Strings() {
      super();
   }

   /**
    * True only when strictly more than timeout milliseconds have passed since the given time,
    * measured on the GameHelper clock.
    */
   public static boolean hasElapsed(long since, long timeout) {
      return GameHelper.getTimeMillis() - since > timeout;
   }

   // A length prefix of 1 or less yields null.
   public static byte[] readBytes(Packet packet) {
      try {
         int length;
         // A length larger than the bytes still available also yields null, so the claimed size is
         // never allocated for a short packet. Read errors are printed and turned into null.
         if((length = packet.input().readInt()) <= 1) {
            return null;
         } else if(length > packet.input().available()) {
            return null;
         } else {
            byte[] data = new byte[length];
            packet.input().read(data);
            return data;
         }
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   public static byte[] readBytes(DataInputStream stream) {
      try {
         int length = stream.readInt();
         // Unlike the Packet overload, a zero length gives an empty array, and only negative
         // lengths give null.
         if(length < 0 || length > stream.available()) {
            return null;
         }
         byte[] data = new byte[length];
         stream.read(data);
         return data;
      } catch (Exception e) {
         e.printStackTrace();
         return null;
      }
   }

   private static String formatScaled(long value, long unit, String suffix) {
      long whole = value / unit;
      // Tenths are truncated, not rounded: 1234567 with unit 1000000 gives whole 1 and tenths 2,
      // so the result is 1.2M.
      long tenths = value % unit * 10L / unit;
      return (new StringBuffer()).append(whole).append(".").append(tenths).append(suffix).toString();
   }

   public static String format(long value) {
      // Thresholds are inclusive, so 1000 becomes 1.0K while 999 stays plain.
      return value >= 1000000000L?formatScaled(value, 1000000000L, "B"):(value >= 1000000L?formatScaled(value, 1000000L, "M"):(value >= 1000L?formatScaled(value, 1000L, "K"):String.valueOf(value)));
   }

   public static String replace(String text, String target, String replacement) {
      StringBuffer buffer = new StringBuffer();

      int index;
      // Matches are replaced left to right without overlap, because the search restarts after each
      // match. Replacing aa in aaa gives ba.
      while((index = text.indexOf(target)) != -1) {
         buffer.append((new StringBuffer()).append(text.substring(0, index)).append(replacement).toString());
         text = text.substring(index + target.length());
      }

      buffer.append(text);
      return buffer.toString();
   }

   // Always splits on '|'.
   public static String[] split(String text, char separator) {
      if(text == null) {
         // A null text gives a one-element array holding an empty string. Otherwise, consecutive
         // separators and separators at either end produce empty parts, so "|a" gives "" and "a".
         return (new String[]{""});
      } else {
         ObjectList parts = new ObjectList();
         int length = text.length();
         StringBuffer buffer = new StringBuffer();

         for(int i = 0; i < length; ++i) {
            char ch;
            if((ch = text.charAt(i)) == '|') {
               parts.addElement(buffer.toString());
               buffer.setLength(0);
            } else {
               buffer.append(ch);
            }
         }

         parts.addElement(buffer.toString());
         String[] result = new String[parts.size()];
         parts.copyInto(result);
         return result;
      }
   }

   public static String formatDate(int seconds) {
      // Seconds are widened to long before multiplying, so large values do not overflow int.
      long millis = seconds * 1000L;
      Calendar calendar;
      (calendar = Calendar.getInstance()).setTimeZone(TimeZone.getTimeZone("GMT+7"));
      calendar.setTime(new Date(millis));
      // The month is zero-based (hence +1). The minute value is read and discarded, and no field
      // is zero-padded.
      int hour = calendar.get(Calendar.HOUR_OF_DAY);
      calendar.get(Calendar.MINUTE);
      int day = calendar.get(Calendar.DAY_OF_MONTH);
      int month = calendar.get(Calendar.MONTH) + 1;
      int year = calendar.get(Calendar.YEAR);
      return (new StringBuffer()).append(day).append("/").append(month).append("/").append(year).append(" ").append(hour).append("h").toString();
   }

   public static String formatDuration(int seconds) {
      // Each unit carries over only when it is strictly above its limit. 3725 gives 62 minutes and
      // 5 seconds, then 1 hour and 2 minutes, formatted as 1h2'. Under an hour the result shows
      // zero-padded minutes and seconds, so 125 gives 02:05.
      int minutes = 0;
      if(seconds > 60) {
         minutes = seconds / 60;
         seconds %= 60;
      }

      int hours = 0;
      if(minutes > 60) {
         hours = minutes / 60;
         minutes %= 60;
      }

      int days = 0;
      if(hours > 24) {
         days = hours / 24;
         hours %= 24;
      }

      String prefix = "";
      String result;
      if(days > 0) {
         result = (new StringBuffer()).append((new StringBuffer()).append((new StringBuffer()).append(prefix).append(days).toString()).append("d").toString()).append(hours).append("h").toString();
      } else if(hours > 0) {
         result = (new StringBuffer()).append((new StringBuffer()).append((new StringBuffer()).append(prefix).append(hours).toString()).append("h").toString()).append(minutes).append("\'").toString();
      } else {
         String minutePart;
         if(minutes > 9) {
            minutePart = (new StringBuffer()).append(prefix).append(minutes).toString();
         } else {
            minutePart = (new StringBuffer()).append(prefix).append("0").append(minutes).toString();
         }

         String withColon = (new StringBuffer()).append(minutePart).append(":").toString();
         if(seconds > 9) {
            result = (new StringBuffer()).append(withColon).append(seconds).toString();
         } else {
            result = (new StringBuffer()).append(withColon).append("0").append(seconds).toString();
         }
      }

      return result;
   }

   // Formats with '.' as the thousands separator.
   public static String formatNumber(long value) {
      String result = "";
      // The group count is only an upper bound, and the loop breaks at the leading group. For
      // 1234567 it builds .567, then .234.567, then adds the leading 1 to give 1.234.567. Negative
      // values pass the first check at once and come back without separators.
      long groups = Math.abs(value / 1000L) + 1L;

      for(int i = 0; i < groups; ++i) {
         if(value < 1000L) {
            result = (new StringBuffer()).append(value).append(result).toString();
            break;
         }

         long group;
         // Groups after the first are zero-padded to three digits.
         if((group = value % 1000L) == 0L) {
            result = (new StringBuffer(".000")).append(result).toString();
         } else if(group < 10L) {
            result = (new StringBuffer(".00")).append(group).append(result).toString();
         } else if(group < 100L) {
            result = (new StringBuffer(".0")).append(group).append(result).toString();
         } else {
            result = (new StringBuffer(".")).append(group).append(result).toString();
         }

         value /= 1000L;
      }

      return result;
   }

   public static String formatTime(long seconds) {
      // Unlike formatDuration, seconds are used only to derive minutes and any leftover seconds
      // are dropped. 7500 gives 125 minutes, then 2h5'. Anything up to 60 seconds shows as 1ph.
      long minutes = 0L;
      if(seconds > 60L) {
         minutes = seconds / 60L;
      }

      long hours = 0L;
      if(minutes > 60L) {
         hours = minutes / 60L;
         minutes %= 60L;
      }

      long days = 0L;
      if(hours > 24L) {
         days = hours / 24L;
         hours %= 24L;
      }

      String result = "";
      if(days > 0L) {
         result = (new StringBuffer()).append((new StringBuffer()).append((new StringBuffer()).append(result).append(days).toString()).append("d").toString()).append(hours).append("h").toString();
      } else if(hours > 0L) {
         result = (new StringBuffer()).append((new StringBuffer()).append((new StringBuffer()).append(result).append(hours).toString()).append("h").toString()).append(minutes).append("\'").toString();
      } else {
         if(minutes == 0L) {
            minutes = 1L;
         }

         result = (new StringBuffer()).append((new StringBuffer()).append(result).append(minutes).toString()).append("ph").toString();
      }

      return result;
   }

   /**
    * Stored from the byte argument of the constructor.
    */
   public int kind;
   public String[] descriptions;
   public String[] labels;
   public short shortCode;
   public short shortCount;
   public String[] options;
   public short[] shortValues;
    public String[] extras;
}
