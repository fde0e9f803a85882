/*
 * Runs an animated monster that eases toward a target point, slides, falls, or plays a cast or
 * attack that damages a list of characters. Each frame, update dispatches on state: 0 and 1 ease
 * and emit particles, 2 eases, 3 attacks through updateCast, 5 slides through updateSlide, and 6
 * falls to groundY and then slides. Callers such as setTargets, setTargetX and startChase choose
 * the state. Every animation shares frameIndex through advanceFrame, whose frameValue draw renders
 * from the static EffectPlayer, followed by a two-half HP bar.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import main.Game;

public final class ChaseSprite extends Monster implements MapObject {
    private static Image shadowImage = ImageLoader.load("/mainImage/shadowBig.png");
    /**
     * Shared by every instance, and each constructor call replaces it with a freshly loaded
     * player, so all instances draw from the last one loaded.
     */
    private static EffectPlayer effect;
    public int targetX;
    public int targetY;
    private int probeX;
    private int probeY;
    private boolean blocked;
    private int stepCount;
    private boolean showShadow = true;
    private int frameIndex;
    private int frameValue;
    private GameCharacter[] targets;
    private int[] targetHits;
    private byte attackType;
    /**
     * Each table maps an animation tick to a frame of the effect sheet, and every value repeats
     * three or six times, so a frame holds for that many updates.
     */
    private int[] idleFrames = {
        0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 1
    };
    private int[] slideFrames = {
        0, 0, 0, 2, 2, 2, 3, 3, 3, 4, 4, 4
    };
    private int[] castFrames = {
        0, 0, 0, 4, 4, 4, 5, 5, 5, 6, 6, 6
    };
    private int[] attackFrames = {
        0, 0, 0, 7, 7, 7, 8, 8, 8, 9, 9, 9, 10, 10, 10, 11, 11
    };

    static { 
        ImageLoader.load("/mainImage/myTexture2dmobHP.png");
    }

    public final void setEffectId(short effectId) {
        this.useImageFrame = true;
        this.imageId = effectId;
    }

    public final void clearEffectFlag() {
        this.useImageFrame = false;
    }

    /**
     * Starts 20 pixels right of the spawn point with the target on that same spot, so state 2
     * keeps it still. If loading fails, the error is logged with kind, and width and height are
     * still read from the player.
     */
    public ChaseSprite(int ownerId, short spawnX, short spawnY, long spawnTick, long lastTick) {
        this.ownerId = ownerId;
        x = spawnX + 20;
        y = spawnY;
        targetX = x;
        targetY = y;
        this.spawnTick = spawnTick;
        this.lastTick = lastTick;
        kind = 71;
        initDefaults();
        effect = null;
        effect = new EffectPlayer();
        String dataPath = new StringBuffer("/x").append(Graphics.scale).append("/effectdata/108").append("/data").toString();
        try {
            effect.load(dataPath);
            effect.image = ImageLoader.load("/effectdata/108/img.png");
        } catch (Exception exc) {
            RequestService.getInstance().logError(kind);
        }
        width = effect.w;
        height = effect.h;
        state = 2;
    }

    /**
     * Increments before reading, so index 0 shows only after a wrap: in the 12-entry idle table,
     * index 11 becomes 12, wraps to 0, and frameValue becomes 0. The index is shared by all
     * tables, so switching tables carries the position over.
     */
    private void advanceFrame(int[] frames) {
        frameIndex++;
        if (frameIndex > frames.length - 1) {
            frameIndex = 0;
        }
        frameValue = frames[frameIndex];
    }

    public final boolean isOnScreen() {
        if (x < GameScreen.cameraX) {
            return false;
        } else if (x > GameScreen.cameraX + GameScreen.layoutWidth) {
            return false;
        } else if (y < GameScreen.cameraY) {
            return false;
        } else if (y > GameScreen.cameraY + GameScreen.layoutHeight + 30) {
            return false;
        } else {
            if (state != 0) {
                return true;
            } else {
                return false;
            }
        }
    }

    public final void onEnter() {
    }

    public final void update() {
        int i;
        if (isActive()) {
            byte tileSize = TileMap.tileSize;
            probeX = x;
            stepCount = 0;
            // Drop the shadow probe in 24-pixel steps until it lands on a blocking tile
            if (probeY > 0 && !TileMap.hasFlag(probeX, probeY, 2)) {
                if (TileMap.tileAt(probeX / tileSize, probeY / tileSize) == 0) {
                    blocked = true;
                } else if (TileMap.tileAt(probeX / tileSize, probeY / tileSize) != 0 && !TileMap.hasFlag(probeX, probeY, 2)) {
                    probeX = x;
                    probeY = y;
                    blocked = false;
                }
                // At most 10 steps, so the probe drops at most 240 pixels; on a flagged tile it
                // snaps up to a 24-pixel boundary, for example 100 becomes 96.
                while (blocked && stepCount < 10) {
                    stepCount++;
                    probeY += 24;
                    if (TileMap.hasFlag(probeX, probeY, 2)) {
                        if (probeY % 24 != 0) {
                            probeY = probeY - probeY % 24;
                        }
                        break;
                    }
                }
            }
            switch (state) {
            case 0:
            case 1:
                advanceFrame(idleFrames);
                // Every fifth frame, one particle appears at a random point within 20 pixels
                // either side and up to 20 pixels above y.
                if (Game.frameCount % 5 == 0) {
                    i = MathUtil.randomRange(x - 20, x + 20);
                    int j = MathUtil.randomRange(y - 40 + 20, y - 40 + 40);
                    Effects.post(167, i, j, 1);
                }
                if (x == targetX && y == targetY) {
                    return;
                }
                // Moves a quarter of the remaining gap with truncating division, so from 0 toward
                // 100 x goes 25, 43, 57 and stalls once fewer than 4 pixels remain, because the
                // step becomes 0.
                x += (targetX - x) / 4;
                y += (targetY - y) / 4;
                return;
            case 2:
                advanceFrame(idleFrames);
                if (x == targetX && y == targetY) {
                    return;
                }
                x += (targetX - x) / 4;
                y += (targetY - y) / 4;
                return;
            case 3:
                updateCast();
                return;
            case 5:
                waitTicks = 0;
                updateSlide();
                return;
            case 6:
                waitTicks = 0;
                // The fall speed grows by one each frame, so y gains 1, 2, 3 and so on; on
                // reaching groundY the sprite lands and the slide in state 5 takes over.
                moveCounter++;
                y += moveCounter;
                if (y >= groundY) {
                    y = groundY;
                    moveCounter = 0;
                    state = 5;
                    return;
                }
                return;
            case 7:
                return;
            default:
                return;
            }
        }
    }

    public final void onExit() {
    }

    /**
     * Within twice the width and twice the height of the target, the sprite jumps to one width
     * beside it on its own side (chaseMode 0); otherwise chaseMode is 1. With width 30 at x 100
     * and a target at 140, 40 is under 60, so x becomes 110.
     */
    public final void startChase(GameCharacter target) {
        int tx;
        int ty;
        chaseTarget = target;
        moveCounter = 0;
        moveOffset = 0;
        state = 3;
        frameIndex = 0;
        facing = target.posX > x ? 1 : -1;
        tx = target.posX;
        ty = target.posY;
        if (MathUtil.abs(tx - x) < width << 1 && MathUtil.abs(ty - y) < height << 1) {
            if (x < tx) {
                x = tx - width;
            } else {
                x = tx + width;
            }
            chaseMode = 0;
            return;
        }
        chaseMode = 1;
    }

    final boolean isEffectPhase() {
        // The constructor sets kind to 71, which lies outside these ranges.
        if (kind >= 58 && kind <= 65 || kind == 67 || kind == 68) {
            return true;
        }
        return false;
    }

    /**
     * targetHits is read by the same index as targets, so it must be at least as long, and
     * updateCast reads targets[0], so targets must not be empty.
     */
    public final void setTargets(GameCharacter[] targets, int[] targetHits, byte attackType) {
        this.targets = targets;
        this.targetHits = targetHits;
        this.attackType = attackType;
        state = 3;
    }

    /**
     * Only types 3 and 4 animate; any other type leaves state 3 unchanged. The end test runs
     * before advancing, so on the last index the state returns to 2 and the index wraps to 0. Hits
     * land once per cycle, at index 8.
     */
    public final void updateCast() {
        if (attackType == 3) {
            if (frameIndex == castFrames.length - 1) {
                state = 2;
            }
            facing = x < targets[0].posX ? 1 : -1;
            advanceFrame(castFrames);
            x += (targets[0].posX - x) / 4;
            y += (targets[0].posY - y) / 4;
            // targetX follows the sprite so state 2 does not pull it back sideways, but targetY is
            // left alone, so y eases back to it.
            targetX = x;
            if (frameIndex == 8) {
                for (int i = 0; i < targets.length; i++) {
                    targets[i].applyHit(targetHits[i], 0, false, false);
                    Effects.post(102, targets[i].posX, targets[i].posY, 1);
                }
            }
        }
        if (attackType == 4) {
            if (frameIndex == attackFrames.length - 1) {
                state = 2;
            }
            facing = x < targets[0].posX ? 1 : -1;
            advanceFrame(attackFrames);
            if (frameIndex == 8) {
                for (int i = 0; i < targets.length; i++) {
                    targets[i].applyHit(targetHits[i], 0, false, false);
                    Effects.post(102, targets[i].posX, targets[i].posY, 1);
                }
            }
        }
    }

    public final void updateSlide() {
        advanceFrame(slideFrames);
        // Steps 2 pixels per frame and snaps when within 1, which covers odd gaps: from 10 toward
        // 15 it goes 12, 14, then 15.
        x += x < targetX ? 2 : -2;
        y = targetY;
        facing = x < targetX ? 1 : -1;
        if (MathUtil.abs(x - targetX) <= 1) {
            x = targetX;
            state = 2;
        }
    }

    public final void setTargetX(short tx) {
        targetX = tx;
        state = 5;
    }

    public final boolean isActive() {
        if (state != 0) {
            return true;
        }
        return false;
    }

    public final boolean hasLife() {
        if (dead && hp <= 0) {
            return false;
        }
        return true;
    }

    public final void draw(Graphics g) {
        if (effect == null || hidden) {
            return;
        }
        if (overlayMode) {
            if (!useImageFrame) {
                effect.draw(g, frameValue, drawX, drawY, (byte) (facing == 1 ? 0 : 1), 2);
            } else {
                ImageDrawer.draw(g, imageId, drawX, drawY, facing == 1 ? 0 : 2, 33);
            }
            return;
        }
        if (showShadow && state != 0) {
            g.drawImage(shadowImage, probeX, groundY, 3);
            g.setClip(GameScreen.cameraX, GameScreen.cameraY - Game.pixelScale, GameScreen.layoutWidth, GameScreen.layoutHeight + 2 * Game.pixelScale);
        }
        // The body is drawn pixelScale lower, and the shift is undone before the HP bar.
        g.translate(0, Game.pixelScale);
        if (!useImageFrame) {
            effect.draw(g, frameValue, x, y, (byte) (facing == 1 ? 0 : 1), 2);
        } else {
            ImageDrawer.draw(g, imageId, x, y - 9, facing == 1 ? 0 : 2, 33);
        }
        g.translate(0, -Game.pixelScale);
        int barHeight;
        int barWidth;
        int fullWidth;
        int srcW;
        int topBarW;
        barHeight = Graphics.imageHeight(hpBarImage);
        topBarW = barWidth = Graphics.imageWidth(hpBarImage);
        srcW = 0;
        // The bar is two images side by side, each barWidth wide, filled left first. With barWidth
        // 20 and hpPercent 75, hpWidth is 30, so the left half is full and the right shows 10; at
        // 25 percent the left shows 10 and the right none.
        fullWidth = barWidth << 1;
        int hpWidth = fullWidth * hpPercent / 100;
        if (hpWidth > barWidth) {
            srcW = hpWidth - barWidth;
            if (srcW <= 0) {
                srcW = 0;
            }        } else {
            topBarW = hpWidth;
        }
        // Both locals are reused as the bar's left edge, barWidth left of x, and its top, 5 pixels
        // above the body's height.
        fullWidth = x - barWidth;
        hpWidth = y - height - 5;
        g.drawImage(GameScreen.barTop, fullWidth, hpWidth, 20);
        g.drawImage(GameScreen.barTop, fullWidth + barWidth, hpWidth, 20);
        g.drawRegion(hpBarImage, 0, 0, topBarW, barHeight, 0, fullWidth, hpWidth, 20);
        g.drawRegion(hpBarImage, 0, 0, srcW, barHeight, 0, fullWidth + barWidth, hpWidth, 20);
    }

    /**
     * State 1 counts as dead for isDead, yet update still eases the sprite and emits particles in
     * it.
     */
    public final void restart() {
        spawnTick = 0;
        state = 1;
        moveCounter = -3;
        moveOffset = -facing;
        chaseMode = 0;
    }

    public final void chaseActor(Monster target) {
        int tx;
        int ty;
        chaseTarget = null;
        moveCounter = 0;
        moveOffset = 0;
        state = 3;
        frameIndex = 0;
        facing = target.x > x ? 1 : -1;
        tx = target.x;
        ty = target.y;
        if (MathUtil.abs(tx - x) < width << 1 && MathUtil.abs(ty - y) < height << 1) {
            if (x < tx) {
                x = tx - width;
            } else {
                x = tx + width;
            }
            chaseMode = 0;
            return;
        }
        chaseMode = 1;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y - 40;
    }

    public final int getHeight() {
        return 40;
    }

    public final int getWidth() {
        return 40;
    }

    /**
     * Cancels only a slide in progress and leaves every other state alone.
     */
    public final void reset() {
        if (state == 5) {
            state = 2;
            chaseMode = 0;
            moveOffset = 0;
            moveCounter = 0;
        }
    }

    public final boolean isDead() {
        if (state == 0 || state == 1) {
            return true;
        }
        return false;
    }

    public final void clearFlag() {
        if (hitFlag != 0) {
            hitFlag = 0;
        }
    }

    public final void onPause() {
    }

    public final void onResume() {
    }
}
