/*
 * Keeps a shared static list of text popups placed over the tile map. The constructor or setText
 * lays out a box above an anchor point. updateAll, run per tick, sets each popup's offscreen flag,
 * runs its highlight countdown and callback, and handles fading visibility, and renderAll then
 * draws each visible popup. loadImages must run before drawFrame or the mode-1 drawing, which read
 * the lazily loaded static images.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class Popup {

	   private static Image portalImage;
	   
	   private static Image popupImage;
	   private static Image popupImageAlt;
	   private static Image textureBox;
	   public static ObjectList popups = 
	      new ObjectList("vPopups");
	   public int boxHeight;
	   public int boxWidth;
	   public boolean offscreen = false;
	public boolean shown = true;
	   public int top;
	   private int countdown;
	   public boolean fading = false;
	   private int fadeTicks = 0;
	public int left;
	private int topMargin;
	   public String[] lines;
	   public Button callback;
	   public int width = 100;

	   public static void loadImages() {
	      if(textureBox == null) {
	         textureBox = GameHelper.loadImageSafe("/mainImage/myTexture2dbd3.png");
	      }

	      if(popupImage == null) {
	         popupImage = GameHelper.loadImageSafe("/mainImage/myTexture2dimgPopup.png");
	      }

	      if(popupImageAlt == null) {
	         popupImageAlt = GameHelper.loadImageSafe("/mainImage/myTexture2dimgPopup2.png");
	      }

	      if(portalImage == null && GameHelper.mode == 1) {
	         portalImage = GameHelper.loadImageSafe("/mainImage/portal.png");
	      }

	   }

	   public Popup(String text, int anchorX, int anchorY) {
	      // Width is 100, or 60 for text under 10 characters, and 128 on a 128-pixel-wide screen
	      // whatever the length; the text is wrapped to width - 10.
	      if(text.length() < 10) {
	         this.width = 60;
	      }

	      if(main.Game.screenWidth == 128) {
	         this.width = 128;
	      }

	      this.lines = Fonts.font.wrap(text, this.width - 10);
	      this.topMargin = 7;
	      this.left = anchorX - this.width / 2 - 1;
	      // top works out to anchorY - 18 - 12 per line, so two lines at anchorY 200 give 158.
	      this.top = anchorY - 15 + this.topMargin - this.lines.length * 12 - 10;
	      this.boxWidth = this.width + 2;
	      this.boxHeight = (this.lines.length + 1) * 12 + 1;

	      // Both sizes round up to a multiple of 10: width 100 gives boxWidth 102 and then 110,
	      // and two lines give boxHeight 37 and then 40.
	      while(this.boxWidth % 10 != 0) {
	         ++this.boxWidth;
	      }

	      while(this.boxHeight % 10 != 0) {
	         ++this.boxHeight;
	      }

	      // Anchors in the first or last 24-pixel column of the map push the box inward. The loops
	      // then step it by 2 until it is more than 30 pixels from the left map edge and its right
	      // side is more than 30 pixels from the right edge; the right-edge loop runs last, so on
	      // a narrow map it decides.
	      if(anchorX >= 0 && anchorX <= 24) {
	         this.left += this.boxWidth / 2 + 30;
	      }

	      if(anchorX <= TileMap.mapColumns * 24 && anchorX >= TileMap.mapColumns * 24 - 24) {
	         this.left -= this.boxWidth / 2 + 6;
	      }

	      while(this.left <= 30) {
	         this.left += 2;
	      }

	      while(this.left + this.boxWidth >= TileMap.mapColumns * 24 - 30) {
	         this.left -= 2;
	      }
	   }

	   public final void setText(String[] newLines, int anchorX, int anchorY) {
	      // Unlike the constructor, width is the widest given line plus 20 and the lines are used
	      // unwrapped; an empty array gives width 20 and boxHeight 20.
	      this.width = 0;

	      for(int i = 0; i < newLines.length; ++i) {
	         if(this.width < Fonts.font.stringWidth(newLines[i])) {
	            this.width = Fonts.font.stringWidth(newLines[i]);
	         }
	      }

	      this.width += 20;
	      this.lines = newLines;
	      this.topMargin = 7;
	      this.left = anchorX - this.width / 2 - 1;
	      this.top = anchorY - 15 + this.topMargin - this.lines.length * 12 - 10;
	      this.boxWidth = this.width + 2;
	      this.boxHeight = (this.lines.length + 1) * 12 + 1;

	      while(this.boxWidth % 10 != 0) {
	         ++this.boxWidth;
	      }

	      while(this.boxHeight % 10 != 0) {
	         ++this.boxHeight;
	      }

	      if(anchorX >= 0 && anchorX <= 24) {
	         this.left += this.boxWidth / 2 + 30;
	      }

	      if(anchorX <= TileMap.mapColumns * 24 && anchorX >= TileMap.mapColumns * 24 - 24) {
	         this.left -= this.boxWidth / 2 + 6;
	      }

	      while(this.left <= 30) {
	         this.left += 2;
	      }

	      while(this.left + this.boxWidth >= TileMap.mapColumns * 24 - 30) {
	         this.left -= 2;
	      }

	   }

	   public static void add(Popup popup) {
	      popups.addElement(popup);
	   }

	   public static void drawFrame(Graphics g, int x, int y, int w, int h, int color, boolean textured) {
	      Image image;
	      // Plain style: two black rectangles form the outline, the color fill is inset by one
	      // pixel, and one 7x6 corner region of textureBox is drawn at all four corners with
	      // different transforms.
	      if(!textured) {
	         g.setColor(0);
	         g.fillRect(x + 6, y, w - 14 + 1, h);
	         g.fillRect(x, y + 6, w, h - 12 + 1);
	         g.setColor(color);
	         g.fillRect(x + 6, y + 1, w - 12, h - 2);
	         g.fillRect(x + 1, y + 6, w - 2, h - 12);
	         g.drawRegion(textureBox, 0, 0, 7, 6, 0, x, y, 0);
	         g.drawRegion(textureBox, 0, 0, 7, 6, 2, x + w - 7, y, 0);
	         g.drawRegion(textureBox, 0, 0, 7, 6, 6, x, y + h - 7, 0);
	         g.drawRegion(textureBox, 0, 0, 7, 6, 3, x + w - 7, y + h - 6, 0);
	      } else {
	         // color 1 selects the alternate image and fill, and any other value uses popupImage
	         // and is not used as a color. The image holds 10x10 tiles stacked vertically: y 0,
	         // 20, 50 and 70 are corners, 10 and 60 the top and bottom edges, 30 and 40 the left
	         // and right edges.
	         image = color == 1?popupImageAlt:popupImage;
	         g.drawRegion(image, 0, 0, 10, 10, 0, x, y, 0);
	         g.drawRegion(image, 0, 20, 10, 10, 0, x + w - 10, y, 0);
	         g.drawRegion(image, 0, 50, 10, 10, 0, x, y + h - 10, 0);
	         g.drawRegion(image, 0, 70, 10, 10, 0, x + w - 10, y + h - 10, 0);
	         // Edge tile counts round up: w 110 leaves 90 pixels for 9 columns, and w 115 leaves
	         // 95 for 10 columns.
	         int columns = (w - 20) % 10 == 0 ? (w - 20) / 10 : (w - 20) / 10 + 1;
	         int rows = (h - 20) % 10 == 0 ? (h - 20) / 10 : (h - 20) / 10 + 1;

	         for(int i = 0; i < columns; ++i) {
	            g.drawRegion(image, 0, 10, 10, 10, 0, x + 10 + i * 10, y, 0);
	         }

	         for(int i = 0; i < rows; ++i) {
	            g.drawRegion(image, 0, 30, 10, 10, 0, x, y + 10 + i * 10, 0);
	         }

	         for(int i = 0; i < columns; ++i) {
	            g.drawRegion(image, 0, 60, 10, 10, 0, x + 10 + i * 10, y + h - 10, 0);
	         }

	         for(int i = 0; i < rows; ++i) {
	            g.drawRegion(image, 0, 40, 10, 10, 0, x + w - 10, y + 10 + i * 10, 0);
	         }

	         g.setColor(color == 1?12052656:16770503);
	         g.fillRect(x + 10, y + 10, w - 20, h - 20);
	      }

	   }

	   public final void resetCountdown() {
	      this.countdown = 10;
	   }

	   public static void renderAll(Graphics g) {
	      int index = 0;

	      while(true) {
	         if(index < popups.size()) {
	            Popup popup = (Popup)popups.elementAt(index);
	            // A popup is skipped while hidden, without lines, offscreen, or while a
	            // ChatBubble.currentChat is open.
	            if(popup.shown && popup.lines != null && ChatBubble.currentChat == null && !popup.offscreen) {
	               if(GameHelper.mode == 1) {
	                  int left = popup.left;
	                  int top = popup.top - main.Game.scrollY;
	                  g.drawRect(left, top, popup.boxWidth, popup.boxHeight);
	                  // In mode 1 portalImage is tiled at offsets of 70 and 30 pixels, up to two
	                  // by two copies depending on the box size.
	                  g.drawImage(portalImage, left, top, 0);
	                  if(popup.boxWidth > 70) {
	                     g.drawImage(portalImage, left + 70, top, 0);
	                  }

	                  if(popup.boxHeight > 30) {
	                     g.drawImage(portalImage, left, top + 30, 0);
	                     if(popup.boxWidth > 70) {
	                        g.drawImage(portalImage, left + 70, top + 30, 0);
	                     }
	                  }

	                  g.drawRect(GameScreen.cameraX, GameScreen.cameraY, main.Game.screenWidth, main.Game.screenHeight);
	               } else {
	                  int top = popup.top - main.Game.scrollY;
	                  // While the countdown runs the box gets the other fill and the text uses
	                  // selectedFont instead of normalFont.
	                  boolean highlighted = popup.countdown != 0;
	                  if(highlighted) {
	                     g.fillRectColor(popup.left, top, popup.boxWidth, popup.boxHeight, 16777215);
	                  } else {
	                     g.fillRectColor(popup.left, top, popup.boxWidth, popup.boxHeight, 0);
	                  }
	               }

	               // Lines are centred vertically in 12-pixel rows: with boxHeight 40 and two
	               // lines the first sits at top + 8 and the second at top + 20, both shifted up
	               // by scrollY.
	               for(int line = 0; line < popup.lines.length; ++line) {
	                  (popup.countdown == 0 ? Fonts.normalFont : Fonts.selectedFont).drawString(g, popup.lines[line], popup.left + popup.boxWidth / 2, popup.top + (popup.boxHeight / 2 - popup.lines.length * 12 / 2) + line * 12 - main.Game.scrollY, 2);
	               }
	            }

	            ++index;
	            continue;
	         }

	         return;
	      }
	   }

	   public static void updateAll() {
	      for(int i = 0; i < popups.size(); ++i) {
	         Popup popup = (Popup)popups.elementAt(i);
	         // With quest 0, visibility is tested against the camera rectangle.
	         // Otherwise it is tested against 100 pixels either side of friendList.
	         if(GameCharacter.getInstance().quest != null && GameCharacter.getInstance().quest.id == 0) {
	            if(popup.left + popup.boxWidth < GameScreen.cameraX || popup.left > GameScreen.cameraX + main.Game.screenWidth || popup.top + popup.boxHeight < GameScreen.cameraY || popup.top > main.Game.screenHeight + GameScreen.cameraY) {
	               popup.offscreen = true;
	            } else {
	               popup.offscreen = false;
	            }
	         }

	         if(GameCharacter.getInstance().quest == null || GameCharacter.getInstance().quest != null && GameCharacter.getInstance().quest.id != 0) {
	            // Here only the horizontal distance of the box centre from the player's posX and
	            // the camera's vertical span count.
	            if(popup.left + popup.boxWidth / 2 < GameCharacter.getInstance().posX - 100 || popup.left + popup.boxWidth / 2 > GameCharacter.getInstance().posX + 100 || popup.top + popup.boxHeight < GameScreen.cameraY || popup.top > main.Game.screenHeight + GameScreen.cameraY) {
	               popup.offscreen = true;
	            } else {
	               popup.offscreen = false;
	            }
	         }

	         // resetCountdown sets 10, so the callback fires on the tenth updateAll after it, when
	         // the count reaches 0.
	         if(popup.countdown > 0) {
	            --popup.countdown;
	            if(popup.countdown == 0 && popup.callback != null) {
	               popup.callback.activate();
	            }
	         }

	         if(popup.fading) {
	            if(GameCharacter.getInstance().quest != null) {
	               // For quest 0 visibility follows the quest step: hidden at 0, shown at 1,
	               // hidden from 2 to 5, and left unchanged at other steps.
	               if(GameCharacter.getInstance().quest.id == 0) {
	                  if(GameCharacter.getInstance().quest.step == 0) {
	                     popup.shown = false;
	                  }

	                  if(GameCharacter.getInstance().quest.step == 1) {
	                     popup.shown = true;
	                  }

	                  if(GameCharacter.getInstance().quest.step > 1 && GameCharacter.getInstance().quest.step < 6) {
	                     popup.shown = false;
	                  }
	               } else if(!popup.shown) {
	                  // fadeTicks is never reset, so a hidden popup reappears only when the count
	                  // equals 50 exactly, which can happen once per popup.
	                  ++popup.fadeTicks;
	                  if(popup.fadeTicks == 50) {
	                     popup.shown = true;
	                  }
	               }
	            } else if(!popup.shown) {
	               // Without a quest, main.Game.suspended is cleared every tick while the
	               // popup is hidden and set again when it reappears.
	               main.Game.suspended = false;
	               ++popup.fadeTicks;
	               if(popup.fadeTicks == 50) {
	                  popup.shown = true;
	                  main.Game.suspended = true;
	               }
	            }
	         }
	      }

	   }

}
