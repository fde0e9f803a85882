/*
 * Draws and measures text for one colour and lcdui font, taking positions in logical units that
 * are multiplied by Graphics.scale before drawing and converting measured pixels back by dividing
 * by it. Every drawString path ends in draw, which sets font and colour on the wrapped lcdui
 * graphics and picks the anchor from align. The outlined variant paints four one-pixel offset
 * copies in the border colour, then the text itself on top. wrap uses stringWidth, so its maxWidth
 * is in logical units too.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/**
 * A text style: an lcdui font with a colour. Positions are in the logical units of
 * unnamed.Graphics; align 0 is left, 1 right and 2 centre, measured from the top edge.
 */
public class GameFont {

   /**
    * Every shared style uses the system face at small size and differs only in colour and bold or
    * plain.
    */
   public static GameFont normalFont = new GameFont(0xFFFFFF, Font.STYLE_BOLD, Font.SIZE_SMALL);
   public static GameFont borderFont = new GameFont(0x000000, Font.STYLE_BOLD, Font.SIZE_SMALL);
   public static GameFont smallFont = new GameFont(0xFFFFFF, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   public static GameFont potionFont = new GameFont(0x000000, Font.STYLE_BOLD, Font.SIZE_SMALL);
   public static GameFont countFont = new GameFont(0xFFFF00, Font.STYLE_BOLD, Font.SIZE_SMALL);
   public static GameFont keyFont = new GameFont(0xFFFFFF, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   public static GameFont nameFont = new GameFont(0xFFFF00, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   public static GameFont nameBorderFont = new GameFont(0x000000, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   public static GameFont highlightFont = new GameFont(0xFFFF00, Font.STYLE_BOLD, Font.SIZE_SMALL);
   public static GameFont letterFont = new GameFont(0xFFFFFF, Font.STYLE_BOLD, Font.SIZE_SMALL);
   public static GameFont tickerFont = new GameFont(0xFFFFFF, Font.STYLE_PLAIN, Font.SIZE_SMALL);

   public Font font;
   public int color;

   public GameFont(int color, int style, int size) {
      this.color = color;
      this.font = Font.getFont(Font.FACE_SYSTEM, style, size);
   }

   public final void drawString(Graphics g, String text, int x, int y, int align) {
      // With scale 2, a logical x of 10 is drawn at device x 20.
      this.draw(g, text, x * Graphics.scale, y * Graphics.scale, align, this.color);
   }

   /**
    * The text in this font over a one-pixel outline in the colour of border.
    */
   public final void drawString(Graphics g, String text, int x, int y, int align, GameFont border) {
      x *= Graphics.scale;
      y *= Graphics.scale;
      // The one-pixel offsets are added after scaling, so the outline stays one device pixel thick
      // at any scale.
      this.draw(g, text, x - 1, y, align, border.color);
      this.draw(g, text, x + 1, y, align, border.color);
      this.draw(g, text, x, y - 1, align, border.color);
      this.draw(g, text, x, y + 1, align, border.color);
      // The fill colour is drawn last so it covers the middle of the four outline copies.
      this.draw(g, text, x, y, align, this.color);
   }

   public final void drawText(Graphics g, String text, int x, int y) {
      this.drawString(g, text, x, y, 0);
   }

   private void draw(Graphics g, String text, int x, int y, int align, int color) {
      g.graphics.setFont(this.font);
      g.graphics.setColor(color);
      // TOP|RIGHT, TOP|HCENTER, TOP|LEFT
      g.graphics.drawString(text, x, y, align == 1 ? 24 : (align == 2 ? 17 : 20));
   }

   public final int stringWidth(String text) {
      // Integer division truncates: 25 device pixels at scale 2 measure 12.
      return this.font.stringWidth(text) / Graphics.scale;
   }

   public final int getHeight() {
      return this.font.getHeight() / Graphics.scale;
   }

   /**
    * Breaks the text at '\n' and between words so that no line is wider than maxWidth; a single
    * word wider than maxWidth keeps a line of its own.
    */
   public final String[] wrap(String text, int maxWidth) {
      ObjectList lines = new ObjectList();
      int start = 0;
      int length = text.length();
      // Using <= emits a final empty line after a trailing '\n', and empty text yields one empty
      // line; "a\n" gives ["a", ""].
      while(start <= length) {
         int end = text.indexOf('\n', start);
         if(end == -1) {
            end = length;
         }
         String line = "";
         int wordStart = start;
         while(wordStart < end) {
            int wordEnd = text.indexOf(' ', wordStart);
            // A space beyond the current newline belongs to the next line, so the word is cut at
            // the newline.
            if(wordEnd == -1 || wordEnd > end) {
               wordEnd = end;
            }
            String word = text.substring(wordStart, wordEnd);
            String joined = line.length() == 0 ? word : line + " " + word;
            // A word only starts a new line when the line already holds something, so an overlong
            // word still gets a line of its own.
            if(line.length() > 0 && this.stringWidth(joined) > maxWidth) {
               lines.addElement(line);
               line = word;
            } else {
               line = joined;
            }
            // Consecutive spaces produce empty words, which keep their spaces in the joined line.
            wordStart = wordEnd + 1;
         }
         lines.addElement(line);
         start = end + 1;
      }
      String[] result = new String[lines.size()];
      lines.copyInto(result);
      return result;
   }
}
