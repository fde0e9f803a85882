/*
 * Shows a message panel with a countdown in seconds. init sets the text, both buttons' icons and
 * sizes, and the starting count. update, run per tick, places the panel and header button for the
 * screen width and counts down. paint draws the frame, the scrolling text and the remaining
 * seconds at the position update computed, so before the first update the panel is drawn at 0, 0.
 */
package unnamed;

/**
 * Message panel that counts down whole seconds and clears the screen's requestBanner when the count
 * reaches 0.
 */
public final class TimedBanner implements EventListener {

	   public Button headerButton;
	   private Button footerButton;
	   
	   private String[] text;
	   private int panelX;
	   private int panelY;
	   private int panelWidth = 120;
	   private int panelHeight;
	   private int secondsLeft;
	   private long now;
	   private long lastTick;

	  

	   public final void init(String message, Button header, Button footer) {
	      this.text = new String[]{message};
	      this.panelHeight = 29;
	      this.headerButton = header;
	      this.footerButton = footer;
	      // header and footer must be non-null; both get the same icons, so the header icon's size
	      // is used for both.
	      this.headerButton.icon = this.footerButton.icon = GameScreen.letterBgOn;
	      this.headerButton.selectedIcon = this.footerButton.selectedIcon = GameScreen.letterBgOff;
	      this.headerButton.width = Graphics.getImageWidth(header.icon);
	      this.footerButton.width = Graphics.getImageWidth(header.icon);
	      this.headerButton.height = Graphics.getImageHeight(header.icon);
	      this.footerButton.height = Graphics.getImageHeight(header.icon);
	      this.lastTick = System.currentTimeMillis();
	      // The count is a third of the message length with a floor of 15: 60 characters give 20
	      // seconds, 30 characters give 15.
	      this.secondsLeft = this.text[0].length() / 3;
	      if(this.secondsLeft < 15) {
	         this.secondsLeft = 15;
	      }

	      ScrollingText.start();
	   }

	   public final void paint(Graphics g) {
	      // The frame is 10 pixels taller outside the compact layout, and the accept prompt is
	      // drawn at panelY + panelHeight, inside that extra strip.
	      Popup.drawFrame(g, this.panelX, this.panelY, this.panelWidth, this.panelHeight + (main.Game.compactLayout?0:10), 16777215, false);
	      if(this.text != null) {
	         ScrollingText.draw(g, this.text[0], this.panelX + 5, this.panelY + this.panelHeight / 2 - (main.Game.compactLayout?4:6), this.panelWidth - 10, this.panelHeight, Fonts.titleStyle);
	         if(main.Game.compactLayout) {
	            this.headerButton.draw(g);
	            Fonts.countFont.drawString(g, String.valueOf(this.secondsLeft), this.headerButton.x + this.headerButton.width / 2, this.headerButton.y + this.headerButton.height + 5, 2, Fonts.countBorderFont);
	         } else if(InputField.qwertyAcceptKey) {
	            Fonts.labelFont.drawString(g, (new StringBuffer()).append(Texts.pressYToAccept).append(this.secondsLeft).append(")").toString(), this.panelX + this.panelWidth / 2, this.panelY + this.panelHeight, 2);
	         } else {
	            Fonts.labelFont.drawString(g, (new StringBuffer()).append(Texts.pressHashToAccept).append(this.secondsLeft).append(")").toString(), this.panelX + this.panelWidth / 2, this.panelY + this.panelHeight, 2);
	         }
	      }

	   }

	   public final void update() {
	      if(this.text != null) {
	         this.panelX = main.Game.screenWidth - 5 - this.panelWidth;
	         this.panelY = 45;
	         // The panel sits 5 pixels from the right edge at y 45; on screens wider than 325
	         // pixels it moves to 55 pixels from the right at y 5, so width 360 gives panelX 185.
	         if(main.Game.screenWidth - 50 > 155 + this.panelWidth) {
	            this.panelX = main.Game.screenWidth - 55 - this.panelWidth;
	            this.panelY = 5;
	         }

	         this.headerButton.x = this.panelX - 35;
	         this.headerButton.y = this.panelY;
	         this.now = System.currentTimeMillis();
	         (new StringBuffer("curr - last= ")).append(this.now - this.lastTick);
	         
	         MathUtil.trace();
	         // At most one second is counted per update, and lastTick restarts from the current
	         // time, so a long stall costs only one second.
	         if(this.now - this.lastTick >= 1000L) {
	            this.lastTick = System.currentTimeMillis();
	            --this.secondsLeft;
	         }

	         // The requestBanner is cleared on each update while the count is exactly 0. The counter
	         // keeps going below zero afterwards.
	         if(this.secondsLeft == 0) {
	            GameScreen.getInstance().requestBanner = null;
	         }

	      }
	   }

	public final void onEvent(int id, Object source) {
	}

	

	
}
