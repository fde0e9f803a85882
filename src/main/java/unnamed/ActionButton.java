/*
 * Registers a rectangular map area as a tappable hotspot. The constructor uses the current map,
 * the character's race and the area's position to decide whether to build a hidden, fading Popup
 * and add this object to TileMap.actionButtons. The popup's callback Button carries event type 1
 * or 2 back to onEvent. onEvent sets the character's move target and facing, then either queues a
 * Button as moveCommand to be replayed later or acts at once through RequestService, HintManager
 * and character flags. TileMap.mapId and the GameCharacter singleton must be set before
 * construction.
 */
package unnamed;

import main.Game;

/**
 * Clickable map area that shows a fading Popup and moves the player there from its callback. It is
 * added to TileMap.actionButtons only when a popup is created.
 */
public final class ActionButton implements EventListener {

   public ActionButton(short left, short top, short right, short bottom, boolean compact, boolean locked, String text)  {
      super();
      this.left = left;
      this.top = top;
      this.right = right;
      this.bottom = bottom;
 

      String label = MathUtil.normalizeText(text);
      
 
      this.compact = compact;
      this.locked = locked;
      // No popup is made, and popup stays null, when left is 0 to 24 on maps 21 to 23. The same
      // applies to a locked button on map 0, 7 or 14 unless race is 0, 1 or 2 respectively.
      if((TileMap.mapId != 21 && TileMap.mapId != 22 && TileMap.mapId != 23 || this.left < 0 || this.left > 24) && ((TileMap.mapId != 0 || GameCharacter.getInstance().race == 0) && (TileMap.mapId != 7 || GameCharacter.getInstance().race == 1) && (TileMap.mapId != 14 || GameCharacter.getInstance().race == 2) || !locked)) {
         // Ordinary maps other than 47 always get a popup here. Special maps and map 47 fall
         // through to the branch below.
         if(!TileMap.isSpecialMap() && TileMap.mapId != 47) {
            if(compact || locked) {
               if(TileMap.isCompactLayout()) {
                  this.popup = new Popup(label, left, top - 16);
               } else {
                  // Outside the compact layout the popup is centred over the area, so left 100 and
                  // right 140 give 120. A top of 0 puts the popup 32 below instead of 16 above,
                  // because subtracting -32 adds.
                  int centerX = left + (right - left) / 2;
                  this.popup = new Popup(label, centerX, top - (top != 0?16:-32));
               }

               // Compact or locked areas report event type 2 to onEvent, and other areas report
               // type 1.
               this.popup.callback = new Button(null, this, 2, this);
               this.popup.fading = true;
               this.popup.shown = false;
               Popup.add(this.popup);
            } else {
               this.popup = new Popup(label, left, top - 24);
               this.popup.callback = new Button(null, this, 1, this);
               this.popup.fading = true;
               this.popup.shown = false;
               Popup.add(this.popup);
            }

            TileMap.actionButtons.addElement(this);
         } else if(top <= 150 || !TileMap.isSpecialMap()) {
            // On map 47 this branch is always taken; on special maps only when top is at most 150.
            // The popup sits 24 above the bottom edge when left exceeds 100, and 48 above
            // otherwise.
            this.popup = new Popup(label, left + (right - left) / 2, bottom - (left > 100?24:48));
            this.popup.callback = new Button(null, this, 1, this);
            this.popup.fading = true;
            this.popup.shown = false;
            Popup.add(this.popup);
            TileMap.actionButtons.addElement(this);
         }

      }
   }

   public final void onEvent(int type, Object source) {
      switch(type) {
      case 1: {
         // The target is the horizontal centre. The vertical target is the bottom edge, or the
         // midpoint for areas taller than 24: top 100 and bottom 160 give 130.
         int centerX = (this.left + this.right) / 2;
         int targetY = this.bottom;
         if(this.bottom > this.top + 24) {
            targetY = (this.top + this.bottom) / 2;
         }

         GameScreen.getInstance().attackTimer = 0;
         GameCharacter.getInstance().moveTarget = new Point(centerX, targetY);
         // Direction is -1 when the character stands to the right of the target, and 1 otherwise,
         // including when standing exactly on it.
         GameCharacter.getInstance().direction = GameCharacter.getInstance().posX - GameCharacter.getInstance().moveTarget.x > 0?-1:1;
         // Tapped from outside the area, 41 waits for the arrival, which raises this event again.
         if(source != null && (GameCharacter.getInstance().posX < this.left || GameCharacter.getInstance().posX > this.right)) {
            // The queued Button has a null source, so on replay the outside test is skipped and
            // the current request is cancelled.
            GameCharacter.getInstance().moveCommand = new Button(null, this, 1, null);
            return;
         }

         RequestService.getInstance().cancelCurrent();
         return;
      }
      case 2: {
         GameScreen.getInstance().attackTimer = 0;
         // A primary target takes precedence over a secondary one. In both cases no move target is
         // set, and the method returns after setting movePending.
         if(GameCharacter.getInstance().getPrimaryTarget() != null) {
            RequestService.getInstance().cancelCurrent();
            HintManager.showTutorial();
            RequestService.getInstance().showPanel();
            GameCharacter.movePending = true;
            return;
         }

         if(GameCharacter.getInstance().getSecondaryTarget() != null) {
            RequestService.getInstance().cancelCurrent();
            RequestService.getInstance().closeAll();
            GameCharacter.secondaryPending = true;
            GameCharacter.movePending = true;
            Game.clearInput();
            Game.resetKeys();
            HintManager.showTutorial();
            return;
         }

         // With no target held, the character walks to the bottom centre and a type 2 command is
         // queued for later.
         int centerX = (this.left + this.right) / 2;
         short targetY = this.bottom;
         GameCharacter.getInstance().moveTarget = new Point(centerX, targetY);
         GameCharacter.getInstance().direction = GameCharacter.getInstance().posX - GameCharacter.getInstance().moveTarget.x > 0?-1:1;
         GameCharacter.getInstance().moveCommand = new Button(null, this, 2, null);
         return;
      }
      default:
      }
   }

   /**
    * Stays null when the constructor created no popup.
    */
   public Popup popup;
   public boolean compact;
   public short bottom;
   public short left;
    public boolean locked;
    public short right;
   public short top;
}
