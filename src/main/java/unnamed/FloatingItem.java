/*
 * Shows an item on the map and moves it in screen coordinates toward a target. The first
 * constructor hops the item: state starts at 0, update lifts it in steps, and then it falls 5 px
 * per update onto the end point. The second constructor places the item at rest with state 1.
 * moveTo sets state 2 and a new target. Once update finds the item there, it removes it from
 * GameScreen.effectList and clears the player's targetItem if it pointed here. Items whose
 * template type is 22 also get aura images and a spark circling the rest point, with the spark
 * positions precomputed by initSparks.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class FloatingItem implements MapObject
{
    public int screenX;
    public int screenY;
    public int targetX;
    public int targetY;
    private int stepX;
    private int stepY;
    public int ownerId;
    public int itemId;
    public ItemTemplate template;
    /**
     * 0 or below means the lift phase, where paint adds state to the Y position. 1 means moving or
     * resting. 2 means heading for the moveTo target, with removal on arrival.
     */
    public byte state;
    private int radius;
    private int centerX;
    private int centerY;
    /**
     * Angle in degrees used while filling the spark tables. It advances by angleStep per sample.
     */
    private int angle;
    private int angleStep;
    /**
     * Number of spark positions. It is set to 120, which places samples 3 degrees apart.
     */
    private int sampleCount;
    /**
     * Distance of each spark from the center along each axis, before the quadrant signs are
     * applied.
     */
    private int[] sparkX;
    private int[] sparkY;
    /**
     * Screen positions of each spark. paint draws only the entry at sparkIndex.
     */
    private int[] sparkPosX;
    private int[] sparkPosY;
    /**
     * Selects the spark to draw. It advances one per update and wraps at sampleCount, so a lap
     * takes 120 updates.
     */
    private int sparkIndex;
    /**
     * Cycles from 0 to 39 and picks which aura and spark images paint uses.
     */
    private int tick;
    public int pickupTries;
    public int amount;
    public static Image flareImage;
    private static Image auraImage1;
    private static Image auraImage2;
    private static Image auraImage3;
    
    public FloatingItem(final short id, final short model, final int startX, final int startY, final int endX, final int endY) {
        this.pickupTries = 0;
        this.itemId = id;
        this.template = ItemRegistry.lookup(model);
        // screenX starts at endX, so the hop moves the item vertically, beginning from startY.
        this.screenX = endX;
        this.screenY = startY;
        this.targetX = endX;
        this.targetY = endY;
        this.stepX = endX - startX >> 2;
        // Downward speed of 5 px per update, with update clamping the last step. Example: startY
        // 100 and endY 120 give 88 after the lift, then 93 and so on up to 118, then 120.
        this.stepY = 5;
        if (this.isSpecial()) {
            // Around the spot where it comes to rest.
            this.centerX = endX;
            this.centerY = endY;
            this.sampleCount = 120;
            if (!main.Game.noEffects) {
            // 360 / 120 gives a 3-degree step.
            this.angleStep = 360 / this.sampleCount;
            this.sparkX = new int[this.sampleCount];
            this.sparkY = new int[this.sampleCount];
            this.sparkPosX = new int[this.sampleCount];
            this.sparkPosY = new int[this.sampleCount];
            this.initSparks();
            }
        }
    }
    
    public FloatingItem(final int owner, final short id, final short model, final int x, final int y, final short radius) {
        this.pickupTries = 0;
        this.itemId = id;
        this.template = ItemRegistry.lookup(model);
        this.targetX = x;
        this.screenX = x;
        this.targetY = y;
        this.screenY = y;
        this.state = 1;
        this.ownerId = owner;
        if (this.isSpecial()) {
            this.radius = radius;
            this.centerX = this.screenX;
            this.centerY = this.screenY;
            this.sampleCount = 120;
            this.angle = 0;
            if (!main.Game.noEffects) {
            this.angleStep = 360 / this.sampleCount;
            this.sparkX = new int[this.sampleCount];
            this.sparkY = new int[this.sampleCount];
            this.sparkPosX = new int[this.sampleCount];
            this.sparkPosY = new int[this.sampleCount];
            this.initSparks();
            }
        }
    }
    
    public final ItemTemplate getInfo() {
        return this.template;
    }

    public final void moveTo(final int x, final int y) {
        this.targetX = x;
        this.targetY = y;
        // Each step is a quarter of the gap, so most moves take about four updates. A positive gap
        // under 4 gives step 0, which update turns into a snap. The arithmetic shift turns a small
        // negative gap into -1. Example: gap 40 gives 10, and gap -3 gives -1.
        this.stepX = x - this.screenX >> 2;
        this.stepY = y - this.screenY >> 2;
        this.state = 2;
    }
    
    @Override
	public final void update() {
        // Arrival in state 2 ends the item: it leaves the effect list and stops being the player's
        // target.
        if (this.state == 2 && this.screenX == this.targetX && this.screenY == this.targetY) {
            GameScreen.effectList.removeElement(this);
            if (GameCharacter.getInstance().targetItem != null && GameCharacter.getInstance().targetItem.equals(this)) {
                GameCharacter.getInstance().targetItem = null;
            }
        }
        else {
            if (this.state > 0) {
                // A zero step would never close the gap, so the coordinate snaps straight to the
                // target.
                if (this.stepX == 0) {
                    this.screenX = this.targetX;
                }
                if (this.stepY == 0) {
                    this.screenY = this.targetY;
                }
                if (this.screenX != this.targetX) {
                    this.screenX += this.stepX;
                    // Clamping overshoot makes the item stop exactly on target, so the arrival
                    // test above can succeed.
                    if ((this.stepX > 0 && this.screenX > this.targetX) || (this.stepX < 0 && this.screenX < this.targetX)) {
                        this.screenX = this.targetX;
                    }
                }
                if (this.screenY != this.targetY) {
                    this.screenY += this.stepY;
                    if ((this.stepY > 0 && this.screenY > this.targetY) || (this.stepY < 0 && this.screenY < this.targetY)) {
                        this.screenY = this.targetY;
                    }
                }
            }
            else {
                // Lift phase: state goes 0, -4, -8, -12, -16. At -16 the item is moved up 12 px
                // for real, and state 1 starts the fall.
                this.state -= 4;
                if (this.state < -12) {
                    this.screenY -= 12;
                    this.state = 1;
                }
            }
            if (this.isSpecial()) {
                ++this.sparkIndex;
                ++this.tick;
                // tick and sparkIndex wrap independently, at 40 and at sampleCount.
                if (this.tick >= 40) {
                    this.tick = 0;
                }
                if (this.sparkIndex >= this.sampleCount) {
                    this.sparkIndex = 0;
                }
                // One effect is posted every 10 spark steps, which makes 12 per lap.
                if (this.sparkIndex % 10 == 0 && !main.Game.noEffects) {
                    Effects.post(114, this.screenX - 5, this.screenY - 30, 1);
                }
            }
        }
    }
    
    @Override
	public final void paint(final Graphics gc) {
        if (this.isSpecial()) {
            gc.drawImage(TileMap.shadowImage, this.screenX + 3, this.screenY, 3);
            // During the lift the aura follows the state offset. tick below 10 picks the first
            // aura image, and otherwise the second.
            if (this.state <= 0) {
                if (this.tick < 10) {
                    gc.drawImage(FloatingItem.auraImage1, this.screenX, this.screenY + this.state + 3, 33);
                }
                else {
                    gc.drawImage(FloatingItem.auraImage2, this.screenX, this.screenY + this.state + 3, 33);
                }
            }
            else if (this.tick < 10) {
                gc.drawImage(FloatingItem.auraImage1, this.screenX, this.screenY + 3, 33);
            }
            else {
                gc.drawImage(FloatingItem.auraImage2, this.screenX, this.screenY + 3, 33);
            }
            final FloatingItem item = this;
            if (!main.Game.noEffects) {
            for (int it = 0; it < item.sparkY.length; ++it) {
                // Only the spark at sparkIndex is drawn. It uses the third aura image while tick
                // is 20 or less, and the item icon after that.
                if (item.sparkIndex == it) {
                    if (item.tick <= 20) {
                        gc.drawImage(FloatingItem.auraImage3, item.sparkPosX[it], item.sparkPosY[it] + 3, 33);
                    }
                    else {
                        ImageDrawer.draw(gc, item.template.iconId, item.sparkPosX[it], item.sparkPosY[it] + 3, 0, 33);
                    }
                }
            }
            }
        }
        else if (!this.isSpecial()) {
            // The flare appears on one frame in four.
            if (main.Game.frameCount % 4 == 0) {
                gc.drawImage(FloatingItem.flareImage, this.screenX, this.screenY + this.state + 13, 33);
            }
            if (this.state <= 0) {
                ImageDrawer.draw(gc, this.template.iconId, this.screenX, this.screenY + this.state + 3, 0, 33);
            }
            else {
                ImageDrawer.draw(gc, this.template.iconId, this.screenX, this.screenY + 3, 0, 33);
            }
            // A marker cut from Monster.arrowImage is drawn above the item the player has
            // targeted, except while the item is in state 2.
            if (GameCharacter.getInstance().targetItem != null && GameCharacter.getInstance().targetItem.equals(this) && this.state != 2) {
                gc.drawRegion(Monster.arrowImage, 0, 24, 9, 6, 0, this.screenX, this.screenY - 17, 3);
            }
        }
    }
    
    @Override
	public final int getX() {
        // MapObject reports the screen position. getHeight and getWidth are fixed at 20.
        return this.screenX;
    }
    
    @Override
	public final int getY() {
        return this.screenY;
    }
    
    @Override
	public final int getHeight() {
        return 20;
    }
    
    @Override
	public final int getWidth() {
        return 20;
    }
    
    @Override
	public final void reset() {
    }
    
    @Override
	public final boolean isDead() {
        return false;
    }

    /**
     * Makes this item the player's target. paint marks it with the arrow, and update clears it on
     * removal.
     */
    public final void onSelected() {
        GameCharacter.getInstance().targetItem = this;
    }
    
    private boolean isSpecial() {
        // Type 22 decides the aura and spark drawing and the posted effects.
        return this.template.type == 22;
    }
    
    /**
     * Walks angle from its current value by angleStep per sample, filling all four tables. Both
     * constructors start angle at 0, so the 120 samples cover 0 to 357 degrees.
     */
    private void initSparks() {
        if (!main.Game.noEffects) {
        for (int i = 0; i < this.sparkY.length; ++i) {
            // The radius product is divided by 1024 and taken without its sign.
            this.sparkY[i] = MathUtil.abs(this.radius * MathUtil.sin(this.angle) / 1024);
            this.sparkX[i] = MathUtil.abs(this.radius * MathUtil.cos(this.angle) / 1024);
            // The quadrant of angle picks the signs. Screen Y grows downward, so angles under 180
            // place the spark above the center: 0 to 87 degrees go right and up, and 90 to 177 go
            // left and up.
            if (this.angle < 90) {
                this.sparkPosX[i] = this.centerX + this.sparkX[i];
                this.sparkPosY[i] = this.centerY - this.sparkY[i];
            }
            else if (this.angle >= 90 && this.angle < 180) {
                this.sparkPosX[i] = this.centerX - this.sparkX[i];
                this.sparkPosY[i] = this.centerY - this.sparkY[i];
            }
            else if (this.angle >= 180 && this.angle < 270) {
                this.sparkPosX[i] = this.centerX - this.sparkX[i];
                this.sparkPosY[i] = this.centerY + this.sparkY[i];
            }
            else {
                this.sparkPosX[i] = this.centerX + this.sparkX[i];
                this.sparkPosY[i] = this.centerY + this.sparkY[i];
            }
            this.angle += this.angleStep;
        }
        }
    }
    
    static {
        // Loaded once when the class initialises and shared by every instance.
        FloatingItem.flareImage = GameHelper.loadImageSafe("/mainImage/myTexture2dflare.png");
        FloatingItem.auraImage1 = GameHelper.loadImageSafe("/mainImage/myTexture2ditemaura1.png");
        FloatingItem.auraImage2 = GameHelper.loadImageSafe("/mainImage/myTexture2ditemaura2.png");
        FloatingItem.auraImage3 = GameHelper.loadImageSafe("/mainImage/myTexture2ditemaura3.png");
    }
}
