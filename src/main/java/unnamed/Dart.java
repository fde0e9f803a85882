/*
 * Runs homing projectiles that live in the shared effect queue: spawn builds one aimed at its
 * target and enqueues it, update advances it info.subSteps times per call, and render draws it
 * with a trail. Each sub-step records a trail point, turns the heading up to 15 degrees toward the
 * target, speeds up and moves. Coming within 16 pixels or outliving the age limit applies the hit
 * and removes the dart from the queue. Movement uses fixed point with 10 fractional bits.
 */
package unnamed;

import java.util.Random;

import main.Game;

public final class Dart extends EventQueues {
    private int speed;
    private ProjectileInfo info;
    public static Random random = new Random(System.currentTimeMillis());
    private int heading;
    private int velX;
    private int velY;
    private int x;
    private int y;
    private int age;
    private int damage;
    private int hitKind;
    private GameCharacter target;
    private ObjectList trail = new ObjectList("vDarts");
    private int offsetX = 0;
    private int offsetY = 0;
    /**
     * Inclusive sector bounds in degrees; angleSector folds the last span, 345 to 370, back to
     * sector 0.
     */
    private static int[] angleBounds = {0, 15, 37, 52, 75, 105, 127, 142, 165, 195, 217, 232, 255, 285, 307, 322, 345, 370};
    /**
     * Sprite frame for each sector 0 to 15 returned by angleSector.
     */
    public static final int[] frameIndexes = {0, 0, 0, 7, 6, 6, 6, 2, 2, 3, 3, 4, 5, 5, 5, 1};
    public static final byte[] directions = {0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0, 1, 2, 1, 0};

    /**
     * The boolean argument is not used.
     */
    public static void spawn(int x, int y, boolean unused, int damage, int hitKind, GameCharacter target, int infoIndex) {
        EventQueues.effectQueue.addElement(new Dart(x, y, damage, hitKind, target, infoIndex));
    }

    private Dart(int x, int y, int damage, int hitKind, GameCharacter target, int infoIndex) {
        this.info = GameScreen.darts[infoIndex];
        this.x = x;
        this.y = y;
        this.damage = damage;
        this.hitKind = hitKind;
        this.target = target;
        this.speed = this.info.speed;
        // The dart starts heading straight at the target, and its first velocity comes from that
        // angle.
        int angle = MathUtil.angle(target.posX - x, target.posY - y);
        this.heading = angle;
        this.velX = (this.speed * MathUtil.cos(angle)) >> 10;
        this.velY = (this.speed * MathUtil.sin(angle)) >> 10;
        // The sound cue plays only when the spawn x lies within the camera's horizontal span.
        if (x >= GameScreen.cameraX && x <= GameScreen.cameraX + Game.screenWidth) {
            SoundCues.refresh();
        }
    }

    public final void update() {
        for (int step = 0; step < this.info.subSteps; step++) {
            if (this.info.frontTrail.length > 0) {
                this.trail.addElement(new TrailPoint(this.x, this.y));
            }
            // The offsets aim 10 pixels above the target's posY; a null target counts as sitting
            // at 0,0.
            this.offsetX = (this.target != null ? this.target.posX : 0) - this.x;
            this.offsetY = (this.target != null ? this.target.posY : 0) - 10 - this.y;
            int maxAge = 60;
            if (TileMap.gameMode == 0) {
                maxAge = 600;
            }
            this.age++;
            // With no target, or a target in state 5 or 14, the dart also jumps half the remaining
            // distance each sub-step.
            if ((this.target != null && (this.target.state == 5 || this.target.state == 14)) || this.target == null) {
                this.x += ((this.target != null ? this.target.posX : 0) - this.x) / 2;
                this.y += ((this.target != null ? this.target.posY : 0) - this.y) / 2;
            }
            // A hit needs both axis distances under 16. Age counts sub-steps, so the limit of 60
            // (600 in game mode 0) comes sooner when subSteps is larger.
            if ((MathUtil.abs(this.offsetX) < 16 && MathUtil.abs(this.offsetY) < 16) || this.age > maxAge) {
                if (this.target != null && this.target.hp >= 0 && this.hitKind != -1) {
                    // hitKind -100 posts effect 80 instead of dealing damage and skips effect 81
                    // and the sound below. hitKind -1 deals nothing but still shows effect 81.
                    if (this.hitKind != -100) {
                        this.target.applyHit(this.damage, this.hitKind, false, true);
                    } else {
                        Effects.post(80, this.target, 1);
                    }
                }
                EventQueues.effectQueue.removeElement(this);
                if (this.hitKind != -100) {
                    Effects.post(81, this.target, 1);
                    if (this.x >= GameScreen.cameraX && this.x <= GameScreen.cameraX + Game.screenWidth) {
                        SoundCues.refresh();
                    }
                }
                return;
            }
            int targetAngle;
            // Steering happens only when the target is within 90 degrees of the heading or more
            // than 64 pixels away (64 squared is 4096). The turn takes the shorter way round:
            // heading 350 and target 10 give a difference of -340, which is below -180, so the
            // heading gains 15 and normalizes to 5.
            if (Math.abs((targetAngle = MathUtil.angle(this.offsetX, this.offsetY)) - this.heading) < 90 || (this.offsetX * this.offsetX) + (this.offsetY * this.offsetY) > 4096) {
                if (Math.abs(targetAngle - this.heading) < 15) {
                    this.heading = targetAngle;
                } else if ((targetAngle - this.heading >= 0 && targetAngle - this.heading < 180) || targetAngle - this.heading < -180) {
                    this.heading = MathUtil.normalizeAngle(this.heading + 15);
                } else {
                    this.heading = MathUtil.normalizeAngle(this.heading - 15);
                }
            }
            // Speed grows by 1024 per sub-step until it reaches at least 8192.
            if (this.speed < 8192) {
                this.speed += 1024;
            }
            this.velX = (this.speed * MathUtil.cos(this.heading)) >> 10;
            this.velY = (this.speed * MathUtil.sin(this.heading)) >> 10;
            this.offsetX += this.velX;
            // The whole-pixel part moves the dart and the low 10 bits stay in the offset.
            this.x += this.offsetX >> 10;
            this.offsetX &= 1023;
            this.offsetY += this.velY;
            this.y += this.offsetY >> 10;
            this.offsetY &= 1023;
        }
        for (int i = 0; i < this.trail.size(); i++) {
            TrailPoint point = (TrailPoint) this.trail.elementAt(i);
            point.age++;
            // Each update ages every point by one. A point is dropped once its age would index
            // past frontTrail, and i-- revisits the slot that the removal shifted into.
            if (point.age >= this.info.frontTrail.length) {
                this.trail.removeElementAt(i--);
            }
        }
    }

    /**
     * Returns the first sector whose inclusive bounds hold the angle, so a boundary value such as
     * 15 lands in the lower sector 0. Negative angles and angles past 370 also give 0. Example:
     * 100 falls in 75 to 105, which is sector 4.
     */
    public static int angleSector(int angle) {
        for (int sector = 0; sector < angleBounds.length - 1; sector++) {
            if (angle >= angleBounds[sector] && angle <= angleBounds[sector + 1]) {
                if (sector >= 16) {
                    return 0;
                } else {
                    return sector;
                }
            }
        }
        return 0;
    }

    public final void render(Graphics g) {
        // The heading is mirrored as 360 - heading before the sector lookup.
        int sector = angleSector(360 - this.heading);
        byte dir = directions[sector];
        int frame = frameIndexes[sector];
        // Drawing goes back trail for the newer half of the points, then head, front trail, body
        // and random flashes. Point ages index every trail and flash array, so each array must
        // cover ages up to frontTrail.length - 1.
        for (int i = this.trail.size() / 2; i < this.trail.size(); i++) {
            TrailPoint point = (TrailPoint) this.trail.elementAt(i);
            ImageDrawer.draw(g, this.info.backTrail[point.age], point.x, point.y, 0, 3);
        }
        // The same index also picks body frames, so bodyFrames needs at least as many entries as
        // headFrames.
        int bodyIndex = Game.frameCount % this.info.headFrames.length;
        ImageDrawer.draw(g, this.info.headFrames[bodyIndex][dir], this.x, this.y, frame, 3);
        for (int i = 0; i < this.trail.size(); i++) {
            TrailPoint point = (TrailPoint) this.trail.elementAt(i);
            ImageDrawer.draw(g, this.info.frontTrail[point.age], point.x, point.y, 0, 3);
        }
        ImageDrawer.draw(g, this.info.bodyFrames[bodyIndex][dir], this.x, this.y, frame, 3);
        for (int i = 0; i < this.trail.size(); i++) {
            TrailPoint point = (TrailPoint) this.trail.elementAt(i);
            // Each point flashes with a trailChance percent chance per render, using evenFlash on
            // even frames and oddFlash on odd ones.
            if (MathUtil.abs(random.nextInt(100)) < this.info.trailChance) {
                ImageDrawer.draw(g, Game.frameCount % 2 == 0 ? this.info.evenFlash[point.age] : this.info.oddFlash[point.age], point.x, point.y, 0, 3);
            }
        }
    }
}
