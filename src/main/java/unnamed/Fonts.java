/*
 * Each font is built once at class load as a static instance that pairs an RGB text colour with an
 * lcdui style and size, so callers choose a look by field. Many fields share identical settings
 * but are distinct objects. Changing one field's arguments affects only the code that reads that
 * field.
 */
package unnamed;

import javax.microedition.lcdui.Font;

/**
 * The fonts of the menus, dialogs and chat.
 */
public final class Fonts extends GameFont {

   // On the game scene and the dark screens
   public static Fonts mainFont = new Fonts(0xFFFFFF, Font.STYLE_BOLD, Font.SIZE_SMALL);
   /**
    * The connect screen draws its wait text in this font, and each character's name above its head
    * uses it too.
    */
   public static Fonts normal = new Fonts(0xFFFFFF, Font.STYLE_BOLD, Font.SIZE_SMALL);
   /**
    * The same face as normal but yellow; the connect screen draws the server name in it 20 px
    * above the wait text.
    */
   public static Fonts highlight = new Fonts(0xFFFF00, Font.STYLE_BOLD, Font.SIZE_SMALL);
   public static Fonts defaultFont = new Fonts(0xFFFFFF, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   public static Fonts statusFont = new Fonts(0xFFFFFF, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   public static Fonts numberFont = new Fonts(0xFFFFFF, Font.STYLE_BOLD, Font.SIZE_SMALL);
   public static Fonts countFont = new Fonts(0xFFFFFF, Font.STYLE_BOLD, Font.SIZE_SMALL);
   /**
    * Has the same style and size as countFont and differs only in being black.
    */
   public static Fonts countBorderFont = new Fonts(0x000000, Font.STYLE_BOLD, Font.SIZE_SMALL);
   public static Fonts largeFont = new Fonts(0xFFFF00, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
   /**
    * Differs from largeFont only in being black; both use the medium size, unlike most fonts here.
    */
   public static Fonts largeBorderFont = new Fonts(0x000000, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
   /**
    * Three plain small faces told apart only by tint: light red, amber and light blue.
    */
   public static Fonts targetFont = new Fonts(0xFF6666, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   public static Fonts monsterFont = new Fonts(0xFFCC66, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   public static Fonts playerFont = new Fonts(0x66CCFF, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   public static Fonts fontLarge = new Fonts(0xFFFFFF, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
   public static Fonts fontMedium = new Fonts(0xFFFFFF, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   public static Fonts text = new Fonts(0xFFFFFF, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   public static Fonts titleFont = new Fonts(0xFFFFFF, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
   public static Fonts lineFont = new Fonts(0xFFFFFF, Font.STYLE_BOLD, Font.SIZE_SMALL);
   public static Fonts labelFont = new Fonts(0xFFFFFF, Font.STYLE_BOLD, Font.SIZE_SMALL);
   public static Fonts label = new Fonts(0xFFFFFF, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   public static Fonts regular = new Fonts(0xFFFFFF, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   /**
    * Unlike its neighbours in this group, bold draws in black (0x000000), not white.
    */
   public static Fonts bold = new Fonts(0x000000, Font.STYLE_BOLD, Font.SIZE_SMALL);

   // On the light panels and balloons
   public static Fonts font = new Fonts(0x000000, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   public static Fonts normalFont = new Fonts(0x000000, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   /**
    * The only red face among the light-panel fonts, and bold.
    */
   public static Fonts selectedFont = new Fonts(0xCC0000, Font.STYLE_BOLD, Font.SIZE_SMALL);
   public static Fonts fontDefault = new Fonts(0x000000, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   public static Fonts fontBold = new Fonts(0x000000, Font.STYLE_BOLD, Font.SIZE_SMALL);
   public static Fonts boldFont = new Fonts(0x000000, Font.STYLE_BOLD, Font.SIZE_SMALL);
   public static Fonts smallFont = new Fonts(0x000000, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   public static Fonts menu = new Fonts(0x000000, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   public static Fonts fontSystem = new Fonts(0x000000, Font.STYLE_BOLD, Font.SIZE_SMALL);
   public static Fonts fontNormal = new Fonts(0x000000, Font.STYLE_BOLD, Font.SIZE_SMALL);
   /**
    * A blue bold face; besides selectedFont, it is the only one in this group that is not black or
    * grey.
    */
   public static Fonts fontHighlight = new Fonts(0x0033CC, Font.STYLE_BOLD, Font.SIZE_SMALL);
   public static Fonts fontSmall = new Fonts(0x000000, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   public static Fonts fontSmallAlt = new Fonts(0x666666, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   public static Fonts fontInfo = new Fonts(0x333333, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   public static Fonts titleStyle = new Fonts(0x000000, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   public static Fonts wrapFont = new Fonts(0x000000, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   public static Fonts textFont = new Fonts(0x000000, Font.STYLE_PLAIN, Font.SIZE_SMALL);

   // Chat colours
   public static Fonts fontWhite = new Fonts(0xFFFFFF, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   public static Fonts fontBlack = new Fonts(0x000000, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   public static Fonts fontYellow = new Fonts(0xFFFF00, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   public static Fonts fontRed = new Fonts(0xFF3333, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   public static Fonts fontBlue = new Fonts(0x3399FF, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   public static Fonts fontCyan = new Fonts(0x00FFFF, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   public static Fonts fontGray = new Fonts(0xAAAAAA, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   public static Fonts fontOrange = new Fonts(0xFF9900, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   public static Fonts fontBrown = new Fonts(0xCC8844, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   public static Fonts fontGreen = new Fonts(0x33FF33, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   public static Fonts fontPink = new Fonts(0xFF88CC, Font.STYLE_PLAIN, Font.SIZE_SMALL);
   public static Fonts fontPurple = new Fonts(0xCC88FF, Font.STYLE_PLAIN, Font.SIZE_SMALL);

   /**
    * Hands the 0xRRGGBB colour and the javax.microedition.lcdui.Font style and size constants to
    * GameFont unchanged.
    */
   public Fonts(int color, int style, int size) {
      super(color, style, size);
   }
}
