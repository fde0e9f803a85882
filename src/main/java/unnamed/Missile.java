/*
 * Moves a homing projectile toward its owner's target, which is owner.target or, when that is
 * null, owner.targetChar, and draws it with a fading trail. The constructor aims straight at the
 * target. Each update runs several sub-steps that steer, accelerate and move it. On arrival it
 * fires the target character's pending action and calls explode, which clears the owner's pending
 * fields and marks the missile dead, so later update and draw calls do nothing.
 */
package unnamed;

public final class Missile {

	   private GameCharacter owner;
	   private ObjectList trail = new ObjectList("vDARTS");
	   private int x;
	   private int y;
	   private int dx = 0;
	   private int dy = 0;
	   private int velX;
	   private int velY;
	   private int speed;
	   private int age;
	   private ProjectileInfo info;
	   private int heading;
	   private boolean alive = true;
	   public ActionPattern explosion;

	   /**
	    * At least one of owner.target and owner.targetChar must be set, since the chosen aim is
	    * dereferenced to get the starting heading.
	    */
	   public Missile(GameCharacter owner, int infoIndex, ActionPattern explosion, int startX, int startY) {
	      this.explosion = explosion;
	      this.owner = owner;
	      this.info = GameScreen.darts[infoIndex];
	      this.speed = this.info.speed;
	      this.x = startX;
	      this.y = startY;
	      MapObject aim;
	      if(owner.target == null) {
	         aim = owner.targetChar;
	      } else {
	         aim = owner.target;
	      }

	      int angle = MathUtil.angle(aim.getX() - this.x, aim.getY() - this.y);
	      this.heading = angle;
	      // The >> 10 divides speed times the sine or cosine by 1024.
	      this.velX = this.speed * MathUtil.cos(angle) >> 10;
	      this.velY = this.speed * MathUtil.sin(angle) >> 10;
	   }

	   public final void update() {
	      if(this.alive) {
	         // With no target left, the missile ends at once without hitting anything.
	         if(this.owner.target == null && this.owner.targetChar == null) {
	            this.explode();
	         } else {
	            int step = 0;
	            MapObject aim;
	            if(this.owner.target == null) {
	               aim = this.owner.targetChar;
	            } else {
	               aim = this.owner.target;
	            }

	            // Runs info.subSteps movement sub-steps per update. Each sub-step drops a trail
	            // particle if the kind has front trail frames.
	            while(step < this.info.subSteps) {
	               if(this.info.frontTrail.length > 0) {
	                  this.trail.addElement(new TrailPoint(this.x, this.y));
	               }

	               // The aim point sits 10 pixels to the owner's side of the target and half its
	               // height above its y; a hit is when both offsets are under 20 pixels.
	               int sideOffset = this.owner.getX() > aim.getX()?10:-10;
	               this.dx = aim.getX() + sideOffset - this.x;
	               this.dy = aim.getY() - aim.getHeight() / 2 - this.y;
	               ++this.age;
	               if(MathUtil.abs(this.dx) >= 20 || MathUtil.abs(this.dy) >= 20) {
	                  int angle;
	                  // Steering happens only while the target is less than 90 degrees off the
	                  // heading or more than 64 pixels away (64 squared is 4096); otherwise the
	                  // heading is kept. Within 15 degrees it snaps to the target angle, else it
	                  // turns 15 degrees the shorter way: heading 350 and angle 10 differ by -340,
	                  // which is below -180, so it turns to 365 before normalizeAngle.
	                  if(Math.abs((angle = MathUtil.angle(this.dx, this.dy)) - this.heading) < 90 || this.dx * this.dx + this.dy * this.dy > 4096) {
	                     if(Math.abs(angle - this.heading) < 15) {
	                        this.heading = angle;
	                     } else if(angle - this.heading >= 0 && angle - this.heading < 180 || angle - this.heading < -180) {
	                        this.heading = MathUtil.normalizeAngle(this.heading + 15);
	                     } else {
	                        this.heading = MathUtil.normalizeAngle(this.heading - 15);
	                     }
	                  }

	                  // Speeds up by 1024 per sub-step and stops growing once speed is at least
	                  // 8192.
	                  if(this.speed < 8192) {
	                     // Starting from 3000, the speed goes 4024, 5048, 6072, 7096, 8120, 9144
	                     // and then stays, so the limit can be passed by up to 1023.
	                     this.speed += 1024;
	                  }

	                  this.velX = this.speed * MathUtil.cos(this.heading) >> 10;
	                  this.velY = this.speed * MathUtil.sin(this.heading) >> 10;
	                  // Positions use 10 fractional bits: with velX 8192 and dx 100 before the
	                  // add, dx becomes 8292 and x moves by 8292 >> 10 = 8, with the low bits left
	                  // in dx.
	                  this.dx += this.velX;
	                  this.x += this.dx >> 10;
	                  this.dx &= 1023;
	                  this.dy += this.velY;
	                  this.y += this.dy >> 10;
	                  this.dy &= 1023;
	                  ++step;
	                  continue;
	               }

	               if(this.owner.targetChar != null && this.owner.targetChar.hasAction) {
	                  this.owner.targetChar.interact(this.owner.targetChar.actionType, 0, this.owner.targetChar.actionArg1, this.owner.targetChar.actionArg2);
	               }

	               this.explode();
	               return;
	            }

	            // Particles age once per update that ends without a hit and are removed when age
	            // reaches frontTrail.length, so age stays a valid index into frontTrail; backTrail
	            // and both flash arrays are indexed by the same age.
	            for(int i = 0; i < this.trail.size(); ++i) {
	               TrailPoint particle = (TrailPoint)this.trail.elementAt(i);
	               ++particle.age;
	               if(particle.age >= this.info.frontTrail.length) {
	                  this.trail.removeElementAt(i--);
	               }
	            }

	            return;
	         }
	      }
	   }

	   private void explode() {
		   MathUtil.trace();
	      // The sound cue plays only when the owner has not reached its target and the missile's x
	      // lies within the camera's horizontal span.
	      if(!this.owner.targetReached && this.x >= GameScreen.cameraX && this.x <= GameScreen.cameraX + main.Game.screenWidth) {
	         SoundCues.show();
	      }

	      this.owner.stopMoving();
	      // On a reached target the flag is cleared, autoFollow is dropped unless the owner's
	      // state is 14 or 5, and the screen shakes at the missile's position.
	      if(this.owner.targetReached) {
	         this.owner.targetReached = false;
	         if(this.owner.autoFollow && this.owner.canAttack && this.owner.state != 14 && this.owner.state != 5) {
	            this.owner.autoFollow = false;
	         }

	         GameScreen.getInstance().startScreenShake(this.x, this.y);
	      }

	      this.owner.pendingTarget = null;
	      this.owner.busy = false;
	      this.owner.pendingAction = null;
	      this.owner.pendingPath = null;
	      this.alive = false;
	   }

	   public final void draw(Graphics g) {
	      if(this.alive) {
	         // Direction and transform come from the Dart tables for the sector of the mirrored
	         // heading 360 - heading.
	         int sector = Dart.angleSector(360 - this.heading);
	         byte direction = Dart.directions[sector];
	         int transform = Dart.frameIndexes[sector];
	         int frame;

	         int i;
	         TrailPoint particle;
	         // Back trail images are drawn only for the newer half of the list, beneath the head;
	         // the front trail for every particle lies between head and body.
	         for(i = this.trail.size() / 2; i < this.trail.size(); ++i) {
	            particle = (TrailPoint)this.trail.elementAt(i);
	            ImageDrawer.draw(g, this.info.backTrail[particle.age], particle.x, particle.y, 0, 3);
	         }

	         // One frame index serves both headFrames and bodyFrames, so bodyFrames needs at least
	         // as many frames as headFrames.
	         frame = main.Game.frameCount % this.info.headFrames.length;
	         ImageDrawer.draw(g, this.info.headFrames[frame][direction], this.x, this.y, transform, 3);

	         for(i = 0; i < this.trail.size(); ++i) {
	            particle = (TrailPoint)this.trail.elementAt(i);
	            ImageDrawer.draw(g, this.info.frontTrail[particle.age], particle.x, particle.y, 0, 3);
	         }

	         ImageDrawer.draw(g, this.info.bodyFrames[frame][direction], this.x, this.y, transform, 3);

	         for(i = 0; i < this.trail.size(); ++i) {
	            particle = (TrailPoint)this.trail.elementAt(i);
	            // nextInt(100) gives 0 to 99, so each particle flashes with a chance of
	            // trailChance percent, switching between the even and odd flash arrays by frame.
	            if(MathUtil.abs(Dart.random.nextInt(100)) < this.info.trailChance) {
	               ImageDrawer.draw(g, main.Game.frameCount % 2 == 0?this.info.evenFlash[particle.age]:this.info.oddFlash[particle.age], particle.x, particle.y, 0, 3);
	            }
	         }

	         g.setColor(16711680);
	         return;
	      }
	   }
}
