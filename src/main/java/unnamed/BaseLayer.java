/*
 * Base screen that routes soft-key input to three commands. handleSoftKeys, called from update,
 * fires the select, left or right Button when its key flag is set or when isCommandTriggered sees
 * a completed tap on the matching bottom area. While a dialog is active, hit testing uses the
 * dialog's buttons; while ChatInputPanel is visible, left and right go to its send and close
 * buttons. paint resets translation and clip, then draws the command bar through Backdrop. pause,
 * updateContents and handleKey do nothing here.
 */
package unnamed;

import main.Game;

public class BaseLayer {

   /**
    * Makes this the current screen and clears keys and pending input, so a press meant for the
    * previous screen is not handled again here.
    */
   public void onEnter() {
      Game.resetKeys();
      Game.clearInput();
      Game.currentScreen = this;
      Game.gameCanvas.setFullScreenMode(true);
   }

   /**
    * Buttons with negative x or zero y are treated as soft-key commands and hit-tested against
    * fixed bottom areas; any other button decides for itself through updateSelection. Hovering an
    * area only sets selectedSide for highlighting. Returning true needs pointerPressed and
    * pointerReleased together.
    */
   public static boolean isCommandTriggered(Button button) {
      if(button == null) {
         return false;
      } 
      if(button.x < 0 || button.y == 0) {
          if(Game.activeDialog != null) {
                if(((BaseScreen)Game.activeDialog).middleButton != null) {
                    // Shift binds looser than minus, so the centre area starts at (screenWidth -
                    // buttonWidth) / 2, which is 86 on a 240-wide screen. Each area is
                    // buttonHeight + 10 tall and starts buttonHeight + 5 above the bottom, so it
                    // extends 5 pixels past the screen edge.
                    if (Game.isPointerIn(Game.screenWidth - buttonWidth >> 1, Game.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
                        selectedSide = 1;
                        if (button == ((BaseScreen)Game.activeDialog).middleButton && Game.pointerPressed && Game.pointerReleased) {
                            return true;
                        }
                    }
                }

                if(Game.activeDialog.leftButton != null) {
                    if (Game.isPointerIn(0, Game.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
                        selectedSide = 0;
                        if (button == Game.activeDialog.leftButton && Game.pointerPressed && Game.pointerReleased) {
                            return true;
                        }
                    }
                }

                if(Game.activeDialog.rightButton != null) {
                    if (Game.isPointerIn(Game.screenWidth - buttonWidth, Game.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
                        selectedSide = 2;
                        // A tap on the chat panel's close button also counts as a right-side tap.
                        if ((button == Game.activeDialog.rightButton || button == ChatInputPanel.getInstance().closeButton) && Game.pointerPressed && Game.pointerReleased) {
                            return true;
                        }
                    }
                }
          } else {
                if(button == Game.currentScreen.leftCommand) {
                    if (Game.isPointerIn(0, Game.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
                        selectedSide = 0;
                        if (Game.pointerPressed && Game.pointerReleased) {
                           return true;
                        }
                    }
                }

                if(button == Game.currentScreen.rightCommand) {
                    if (Game.isPointerIn(Game.screenWidth - buttonWidth, Game.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
                        selectedSide = 2;
                        if (Game.pointerPressed && Game.pointerReleased) {
                           return true;
                        }
                    }
                }

                // While ChatBubble.currentPrompt is set, any button passed in is accepted for a
                // centre tap.
                if(button == Game.currentScreen.selectCommand || ChatBubble.currentPrompt != null) {
                    if (Game.isPointerIn(Game.screenWidth - buttonWidth >> 1, Game.screenHeight - buttonHeight - 5, buttonWidth, buttonHeight + 10)) {
                        selectedSide = 1;
                        if (Game.pointerPressed && Game.pointerReleased) {
                           return true;
                        }
                    }
                }
          }

            return false;
      } else {
         return button.updateSelection();
      }
   }

   public void paint(Graphics g) {
      // Translating by the negative current offset returns the origin to the screen's top-left.
      // Clipping then covers the whole screen plus one row.
      g.translate(-g.getTranslateX(), -g.getTranslateY());
      g.setClip(0, 0, Game.screenWidth, Game.screenHeight + 1);
      if (!ChatInputPanel.getInstance().visible && Game.activeDialog == null && !Game.menuScreen.visible) {
         Backdrop.drawButtons(g, leftCommand, selectCommand, rightCommand);
      }
   }

   public void update() {
      handleSoftKeys();
   }

   public void setState(int state) {
      Game.setState(state);
   }

   public void handleSoftKeys() {
      // Key codes 5, 12 and 13 map to select, left and right. Each handled press clears its key
      // flag, selectedSide and pointerReleased, so the same tap cannot fire a later check in this
      // frame.
      if (Game.keyPressed[5] || isCommandTriggered(Game.currentScreen.selectCommand)) {
         Game.keyPressed[5] = false;
         selectedSide = -1;
         Game.pointerReleased = false;
         if (selectCommand != null) {
             selectCommand.activate();
         }

      }

      if (Game.keyPressed[12] || isCommandTriggered(Game.currentScreen.leftCommand)) {
         Game.keyPressed[12] = false;
         selectedSide = -1;
         Game.pointerReleased = false;
         // With the chat panel open, the left key sends through the panel's send button instead of
         // this screen's left command.
         if(ChatInputPanel.getInstance().visible) {
            if(ChatInputPanel.getInstance().sendButton != null) {
               ChatInputPanel.getInstance().sendButton.activate();
            }
         } else if(leftCommand != null) {
            leftCommand.activate();
         }
      }

      if (Game.keyPressed[13] || isCommandTriggered(Game.currentScreen.rightCommand)) {
         Game.keyPressed[13] = false;
         selectedSide = -1;
         Game.pointerReleased = false;
         if(ChatInputPanel.getInstance().visible) {
            if(ChatInputPanel.getInstance().closeButton != null) {
               ChatInputPanel.getInstance().closeButton.activate();
               return;
            }
         } else if(rightCommand != null) {
            rightCommand.activate();
         }
      }

   }

    public void pause() {

    }

   // The per-frame step of a dialog: the screen under it and its fields.
   public void updateContents() {
   }

   public void handleKey(int keyCode) {
   }
   
   /**
    * Size of the soft-key hit areas used by isCommandTriggered.
    */
   public static int buttonHeight = 26;
   public static int buttonWidth = 68;
   public Button leftCommand;
   public Button rightCommand;
   public static int buttonOffset = 0;
   public static int itemHeight = 24;
   public static int titleHeight = 20;
   public static int highlightedIcon = -1;
   /**
    * 0, 1 and 2 mark the left, centre and right area under the pointer, and -1 means none.
    */
   public static int selectedSide = -1;
   public Button selectCommand;
}
