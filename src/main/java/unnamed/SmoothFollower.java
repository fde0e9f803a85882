/*
 * Eases a point toward the character's current target on each call to follow, and draws a
 * directional arrow at that point. follow aims at game.target, or else at game.targetChar, and
 * moves x and y part of the way there on each call. With no target, once bounceFrames has run out,
 * or once the point lies inside a box around the aim point, it clears game.focus, zeroes all of
 * its own state and calls resetMovement. draw picks the arrow image and a draw argument from the
 * angle between the point and the aim point.
 */
package unnamed;

public final class SmoothFollower {

   public int x;
   public int y;
   /**
    * Calls left before following stops; follow decrements it, and the reset happens once it
    * reaches zero.
    */
   public int bounceFrames = 0;
   private int targetX;
   private int targetY;
   private int accelX;
   private int accelY;
   private int velocityX;
   private int velocityY;
   private GameCharacter game;
   private ArrowImages arrow = null;
   /**
    * Index into arrow.imageIds for each angle sector used in draw.
    */
   private static byte[] frameCycle = new byte[]{(byte)0, (byte)1, (byte)2, (byte)1, (byte)0, (byte)1, (byte)2, (byte)1, (byte)0, (byte)1, (byte)2, (byte)1, (byte)0, (byte)1, (byte)2, (byte)1, (byte)0, (byte)1, (byte)2, (byte)1, (byte)0, (byte)1, (byte)2, (byte)1, (byte)0};
   /**
    * Sector s covers angleBounds[s] to angleBounds[s + 1], both ends included. The last sector
    * runs past 360 and is folded into sector 0 in draw.
    */
   private static int[] angleBounds = new int[]{0, 15, 37, 52, 75, 105, 127, 142, 165, 195, 217, 232, 255, 285, 307, 322, 345, 370};
   /**
    * The fifth argument passed to ImageDrawer.draw for each of sectors 0 to 15.
    */
   private static int[] frameByAngle = new int[]{0, 0, 0, 7, 6, 6, 6, 2, 2, 3, 3, 4, 5, 5, 5, 1};

   public SmoothFollower(GameCharacter game, ArrowImages arrow) {
      this.game = game;
      this.arrow = arrow;
   }

   public final void follow() {
      SmoothFollower follower = this;
      if (follower.game.target != null || follower.game.targetChar != null) {
         if (follower.game.target != null) {
            follower.targetX = follower.game.target.x;
            // Aims a quarter of the target's height above its y.
            follower.targetY = follower.game.target.y - follower.game.target.height / 4;
         } else if (follower.game.targetChar != null) {
            follower.targetX = follower.game.targetChar.posX;
            follower.targetY = follower.game.targetChar.posY - follower.game.targetChar.height / 4;
         }

         int stepRight = follower.targetX - follower.x;
         int stepDown = follower.targetY - follower.y;
         // The sum is signed, so any sum below 60, including a negative one from moving left or
         // up, uses a shift of 3 (divide by 8); otherwise the shift is 4 (divide by 16).
         int scale = 4;
         if (stepRight + stepDown < 60) {
            scale = 3;
         } else if (stepRight + stepDown < 30) {
            scale = 2;
         }
         if (follower.x != follower.targetX) {
            // Within 4 pixels the axis snaps straight onto the target.
            if (stepRight > 0 && stepRight < 5) {
               follower.x = follower.targetX;
            } else if (stepRight < 0 && stepRight > -5) {
               follower.x = follower.targetX;
            } else {
               // Example: a gap of 40 with zero velocity and shift 3 gives accel 160 and a step of
               // 20, and velocity becomes 160 & 15 = 0, so the gap halves. With shift 4, a gap of
               // 100 moves 25.
               follower.accelX = follower.targetX - follower.x << 2;
               follower.velocityX += follower.accelX;
               follower.x += follower.velocityX >> scale;
               // Only the low 4 bits, the remainder the shift dropped, carry over to the next
               // step.
               follower.velocityX &= 15;
            }
         }

         if (follower.y != follower.targetY) {
            if (stepDown > 0 && stepDown < 5) {
               follower.y = follower.targetY;
            } else if (stepDown < 0 && stepDown > -5) {
               follower.y = follower.targetY;
            } else {
               follower.accelY = follower.targetY - follower.y << 2;
               follower.velocityY += follower.accelY;
               follower.y += follower.velocityY >> scale;
               follower.velocityY &= 15;
            }
         }

         // The box extends a quarter of the target's width and height on each side of the aim
         // point.
         int boxTop = 0;
         int boxLeft = 0;
         int boxRight = 0;
         int boxBottom = 0;
         if (follower.game.target != null) {
            boxLeft = follower.targetX - follower.game.target.width / 4;
            boxRight = follower.targetX + follower.game.target.width / 4;
            boxTop = follower.targetY - follower.game.target.height / 4;
            boxBottom = follower.targetY + follower.game.target.height / 4;
         } else if (follower.game.targetChar != null) {
            boxLeft = follower.targetX - follower.game.targetChar.width / 4;
            boxRight = follower.targetX + follower.game.targetChar.width / 4;
            boxTop = follower.targetY - follower.game.targetChar.height / 4;
            boxBottom = follower.targetY + follower.game.targetChar.height / 4;
         }

         if (follower.bounceFrames > 0) {
            --follower.bounceFrames;
         }

         // Following continues only while frames remain and the point is still outside the box;
         // otherwise control falls through to the reset.
         if (follower.bounceFrames != 0 && (follower.x < boxLeft || follower.x > boxRight || follower.y < boxTop || follower.y > boxBottom)) {
            return;
         }
      }

      // Reached with no target, when bounceFrames has run out, or on arrival inside the box.
      follower.game.focus = null;
      follower.velocityY = 0;
      follower.velocityX = 0;
      follower.accelY = 0;
      follower.accelX = 0;
      follower.targetY = 0;
      follower.targetX = 0;
      follower.y = 0;
      follower.x = 0;
      follower.game.resetMovement();
   }

   public final void draw(Graphics g) {
      // The y difference is negated because screen y grows downward.
      int angle = MathUtil.angle(this.targetX - this.x, -(this.targetY - this.y));
      int sector = 0;

      // Finds the first sector whose inclusive range holds the angle; with no match, sector
      // reaches 17 and is set to 0. Example: angle 90 gives sector 4, image frameCycle[4] = 0 and
      // argument 6.
      while(true) {
         if (sector < angleBounds.length - 1) {
            if (angle < angleBounds[sector] || angle > angleBounds[sector + 1]) {
               ++sector;
               continue;
            }

            // Sector 16 (345 to 370) reuses the image and argument of sector 0.
            if (sector >= 16) {
               sector = 0;
            }
         } else {
            sector = 0;
         }

         ImageDrawer.draw(g, this.arrow.imageIds[frameCycle[sector]], this.x, this.y, frameByAngle[sector], 3);
         return;
      }
   }
}
