/*
 * Draws and moves a floating captcha sprite, and keeps all of its state in static fields shared
 * across calls. Each render call paints the sprite at its current screen position and then eases
 * that position toward a target. While inactive, the target trails the player. While active, the
 * target sits on the given source point for five calls, and a refresh request plays an effect and
 * sends the sprite toward the world origin.
 */
package unnamed;

import javax.microedition.lcdui.Image;

import main.Game;

public final class CaptchaAnimator {
    private static Image captchaImage = GameHelper.loadImageSafe("/mainImage/myTexture2dmobCapcha.png");
    private static int targetY;
    private static int posY;
    private static int velocityY;
    private static int accelerationY;
    private static int targetX;
    private static int posX;
    private static int velocityX;
    private static int accelerationX;
    public static boolean refresh;
    /**
     * Counts render calls while active; at 5 the animator turns itself inactive again.
     */
    private static int resetCounter = 0;
    private static int frameTimer;
    private static int frameIndex;
    private static int facing;
    public static boolean active;

    public static void render(Graphics g, int sourceX, int sourceY) {
        if (!active) {
            // The horizontal target updates only on every third frame and only for direction 1 or
            // -1, so any other direction keeps the previous target.
            if (Game.frameCount % 3 == 0) {
                if (GameCharacter.getInstance().direction == 1) {
                    targetX = sourceX - 20 - GameScreen.cameraX;
                }
                if (GameCharacter.getInstance().direction == -1) {
                    targetX = sourceX + 20 - GameScreen.cameraX;
                }
            }
            targetY = GameCharacter.getInstance().posY - 40 - GameScreen.cameraY;
        } else {
            resetCounter++;
            if (resetCounter == 5) {
                active = false;
                resetCounter = 0;
            }
            targetX = sourceX - GameScreen.cameraX;
            targetY = sourceY - GameScreen.cameraY;
        }
        if (posX > sourceX - GameScreen.cameraX) {
            facing = -1;
        } else {
            facing = 1;
        }
        g.drawImage(GameScreen.arrowImage3, posX, posY - 40, Anchors.anchorCenter);

        Popup.drawFrame(g, posX - 25, posY - 65 - 5, 50, 20, 16777215, false);
        Fonts.font.drawString(g, GameScreen.getInstance().codeText, posX, posY - 65, 2);

        if (refresh) {
            refresh = false;
            EffectQueue.enqueue(new Effect(18, posX + GameScreen.cameraX, posY + GameScreen.cameraY, 2, 10, -1));
            GameScreen.getInstance().captchaLock = null;
            targetX = -GameScreen.cameraX;
            targetY = -GameScreen.cameraY;
        }
        // Frames are 40x40 cells stacked vertically in the image, and the sprite bobs down one
        // pixel on frames 6 to 9 of every ten.
        g.drawRegion(captchaImage, 0, frameIndex * 40, 40, 40, facing == 1 ? 0 : 2, posX, posY + 3 + (Game.frameCount % 10 > 5 ? 1 : 0), 3);


        // Each axis closes a quarter of the remaining gap per call in 1/16 pixel units, and the
        // low four bits of velocity carry over as a fraction. Example: a gap of 100 gives
        // acceleration 400, posY moves 25 and velocity drops to 0.
        if (posY != targetY) {
            accelerationY = targetY - posY << 2;
            velocityY += accelerationY;
            posY += velocityY >> 4;
            velocityY &= 15;
        }
        if (posX != targetX) {
            accelerationX = targetX - posX << 2;
            velocityX += accelerationX;
            posX += velocityX >> 4;
            velocityX &= 15;
        }
        // frameIndex cycles 0, 1, 2, advancing once every five calls.
        frameTimer++;
        if (frameTimer == 5) {
            frameTimer = 0;
            frameIndex++;
            if (frameIndex > 2) {
                frameIndex = 0;
            }
        }
    }
}
