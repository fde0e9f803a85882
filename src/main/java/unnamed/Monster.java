/*
 * Keeps each monster as a small state machine. update advances it one tick per call, and hit
 * applies damage and may switch it to dying. paint draws the body, name and hp bar from the same
 * fields. update and paint share state, x, y and moveCounter; moveCounter counts the ticks of the
 * dying sink and sets the speed of a fall. getDef needs typeTable to be filled and templateId to
 * be in range.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * A monster on the map (list vMob). States 0 and 1 are dead, 2 stands, 3 attacks, 5 walks
 * toward targetX/targetY and 6 falls to groundY.
 */
public class Monster implements MapObject {
    public static NpcTemplate[] typeTable;
    public static Image arrowImage = ImageLoader.load("/mainImage/myTexture2darrow.png");
    public static Image hpBarImage = ImageLoader.load("/mainImage/myTexture2dmobHP.png");

    public int id;
    // Indexes typeTable; the kill lists hold these
    public int templateId;
    public int classId;
    public int tier;
    public int type;
    public int kind;
    public int x;
    public int y;
    public int targetX;
    public int targetY;
    public int drawX;
    public int drawY;
    public int groundY;
    public int state = 2;
    public int facing = 1;
    public long hp;
    public long maxHp;
    public int hpPercent = 100;
    public boolean dead;
    public boolean hidden;
    public boolean selected;
    public boolean overlayMode;
    public boolean useImageFrame;
    public boolean allowedWhenRestricted;
    public short imageId;
    public int width = 24;
    public int height = 24;
    public byte hitFlag;
    public byte chaseMode;
    public int moveCounter;
    public int moveOffset;
    public int waitTicks;
    public int ownerId;
    public int targetId;
    public GameCharacter owner;
    public GameCharacter chaseTarget;
    public long spawnTick;
    public long lastTick;
    public long nextReadyTime;

    public final NpcTemplate getDef() {
        return typeTable[templateId];
    }

    /**
     * Makes the current spot both the ground line and the walk target, so the next update leaves
     * the monster standing still.
     */
    public final void initDefaults() {
        state = 2;
        dead = false;
        hpPercent = 100;
        groundY = y;
        targetX = x;
        targetY = y;
    }

    /**
     * A hit of damage hp; the monster dies when hp reaches 0.
     */
    public final void hit(long damage) {
        // A dead monster ignores further hits, so hp stays at 0 and the dying sink is not
        // restarted.
        if (dead) {
            return;
        }
        // paint sees this flag and skips the body for one frame.
        hitFlag = 1;
        hp -= damage;
        if (hp <= 0L) {
            hp = 0L;
            dead = true;
            state = 1;
            moveCounter = 0;
        }
        // Integer percent of maxHp: 250 of 1000 gives 25. A maxHp of 0 gives 0 instead of dividing
        // by zero.
        hpPercent = maxHp > 0L ? (int) (hp * 100L / maxHp) : 0;
    }

    public void update() {
        switch (state) {
        case 1:
            // The body sinks for 10 ticks, then the monster is gone (state 0)
            if (++moveCounter >= 10) {
                moveCounter = 0;
                state = 0;
            }
            return;
        case 2:
        case 5:
            if (x == targetX && y == targetY) {
                state = 2;
                return;
            }
            facing = targetX > x ? 1 : -1;
            // x moves 2 px a tick and snaps once within 2, so it never overshoots: from 10 toward
            // 13 it goes 12, then 13.
            x += MathUtil.abs(targetX - x) <= 2 ? targetX - x : facing * 2;
            // y closes a quarter of the gap each tick. Because the integer quarter of a gap under
            // 4 is 0, the snap below finishes the move: from 0 toward 20 the steps run 5, 8, 11,
            // 13, 14, 15, 16, 17, then 20.
            y += (targetY - y) / 4;
            if (MathUtil.abs(targetY - y) < 4) {
                y = targetY;
            }
            state = 5;
            return;
        // The fall speeds up by 1 px each tick (1, 2, 3 and so on) and stops on groundY, where the
        // monster stands.
        case 6:
            moveCounter++;
            y += moveCounter;
            if (y >= groundY) {
                y = groundY;
                moveCounter = 0;
                state = 2;
            }
            return;
        default:
            return;
        }
    }

    public void paint(Graphics g) {
        if (hidden || state == 0) {
            return;
        }
        // The body blinks out for the frame after a hit, and sinks while dying
        if (hitFlag != 0) {
            hitFlag = 0;
        } else {
            ImageDrawer.draw(g, imageId, x, state == 1 ? y + moveCounter : y, facing == 1 ? 0 : 2, 33);
        }
        if (!dead) {
            // The name sits above the head and is hidden once the monster is dead.
            Fonts.normal.drawString(g, getDef().name, x, y - height - 17, 2);
        }
        if (dead || hpBarImage == null) {
            return;
        }
        int barWidth = Graphics.imageWidth(hpBarImage);
        // The bar image is cropped to hpPercent of its width, with its left edge fixed and the
        // full bar centred on x: a 40 px bar at 25% shows 10 px.
        g.drawRegion(hpBarImage, 0, 0, barWidth * hpPercent / 100, Graphics.imageHeight(hpBarImage), 0, x - barWidth / 2, y - height - 5, 20);
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isAlive() {
        // Also needs dead to be false, while isDead checks the state only.
        return !dead && state != 0 && state != 1;
    }

    public void resetStats() {
        hitFlag = 0;
    }

    /**
     * Stops a walk where the monster stands.
     */
    public void reset() {
        // Only a walk is stopped; a falling or dying monster keeps its state.
        if (state == 5) {
            state = 2;
            targetX = x;
            targetY = y;
        }
    }

    public boolean isDead() {
        return state == 0 || state == 1;
    }

    public void onSelected() {
        selected = true;
    }
}
