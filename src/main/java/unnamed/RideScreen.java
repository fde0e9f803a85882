/*
 * Shows a ride scene, a ship in mode 0 or a submarine in mode 1, over two layers of scrolling
 * streaks, and sends one packet to the server once the vehicle has travelled far enough. A single
 * shared instance is used. onEnter resets the boost, completion flag and distance. update advances
 * time, position and scroll speed each frame, and paint draws the result. In mode 0 the player can
 * confirm spending a gem through the speed-up command and onEvent's yes/no dialog, which switches
 * the ride to a faster fixed step.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import main.Game;

public final class RideScreen extends BaseLayer implements EventListener {

    private static RideScreen instance;
    private static Image shipImage = ImageLoader.load("/mainImage/myTexture2dfutherShip.png");
    private static Image submarineImage = ImageLoader.load("/mainImage/taungam.png");
    public byte mode;
    private int speed = 5;
    private int[] starX;
    private int[] starY;
    private int[] cloudX;
    private int[] cloudY;
    private int baseX;
    private int starCount = 20;
    public short seconds;
    public short rateDivisor;
    public long lastTick;
    public long now;
    private boolean boosted;
    private boolean finished;
    private int distance;

    public static RideScreen getInstance() {
        if (instance == null) {
            instance = new RideScreen();
        }
        return instance;
    }

    /**
     * Both streak layers get random x positions and evenly spaced rows; a 320-pixel-high screen
     * with 20 streaks gives rows 16 pixels apart.
     */
    public RideScreen() {
        starX = new int[starCount];
        starY = new int[starCount];
        for (int i = 0; i < starCount; i++) {
            starX[i] = MathUtil.randomRange(0, Game.screenWidth);
            starY[i] = i * (Game.screenHeight / starCount);
        }
        cloudX = new int[starCount];
        cloudY = new int[starCount];
        for (int i = 0; i < starCount; i++) {
            cloudX[i] = MathUtil.randomRange(0, Game.screenWidth);
            cloudY[i] = i * (Game.screenHeight / starCount);
        }
    }

    @Override
    public final void onEnter() {
        boosted = false;
        finished = false;
        // The speed-up command is offered only in mode 0 and only while the character holds at
        // least one gem.
        if (GameCharacter.getInstance().getGems() > 0 && mode == 0) {
            selectCommand = new Button(Texts.speedUp, this, 1, null);
        } else {
            selectCommand = null;
        }
        // speed and baseX are not reset here, so they carry over between visits to the shared
        // instance.
        distance = 0;
        super.onEnter();
    }

    @Override
    public final void paint(Graphics g) {
        g.setColor(mode == 0 ? 0 : 0x2ea4ff);
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        for (int i = 0; i < starCount; i++) {
            g.setColor(mode == 0 ? 0xe1dede : 0xa9feff);
            g.fillRect(starX[i], starY[i], 10, 2);
        }
        if (mode == 0) {
            g.drawRegion(shipImage, 0, 0, 72, 95, 7, baseX + distance, Game.screenHeight / 2, 3);
        }
        if (mode == 1) {
            g.drawRegion(submarineImage, 0, 0, 144, 79, 2, baseX + distance, Game.screenHeight / 2, 3);
        }
        for (int i = 0; i < starCount; i++) {
            g.setColor(mode == 0 ? 0xe3e3e3 : 0x72fdff);
            g.fillRect(cloudX[i], cloudY[i], 18, 3);
        }
        super.paint(g);
    }

    @Override
    public final void update() {
        if (mode == 0) {
            if (!boosted) {
                // Distance follows elapsed time: with a 240-pixel screen, rateDivisor 10 and
                // seconds 3 this gives 120*3/10 = 36. rateDivisor must be non-zero here or the
                // division throws. Once boosted, the last value is kept and grown by the fixed
                // step further down.
                distance = (Game.screenWidth / 2) * seconds / rateDivisor;
            }
        } else {
            distance += 2;
        }
        ServerMessageHandler.dirty = false;
        // eases the position towards the screen centre
        baseX = (((Game.screenWidth / 2 + baseX) / 2 + baseX) / 2 + baseX) / 2;
        if (mode == 1) {
            // Mode 1 discards the easing, so the submarine moves only by distance.
            baseX = 0;
        }
        for (int i = 0; i < starCount; i++) {
            // Back streaks move at half speed (5 gives 2) and front ones at full speed, giving
            // parallax; any that pass 20 pixels off the left edge re-enter at the right.
            starX[i] -= speed / 2;
            if (starX[i] < -20) {
                starX[i] = Game.screenWidth;
            }
        }
        for (int i = 0; i < starCount; i++) {
            cloudX[i] -= speed;
            if (cloudX[i] < -20) {
                cloudX[i] = Game.screenWidth;
            }
        }
        // Every third frame speed grows by 1, or by 2 when boosted, and is then clamped to 25 or
        // 80.
        if (Game.frameCount % 3 == 0) {
            speed += boosted ? 2 : 1;
        }
        if (speed > (boosted ? 80 : 25)) {
            speed = (boosted ? 80 : 25);
        }
        now = System.currentTimeMillis();
        // At most one second is counted per frame, so a long stall still adds only one.
        if (now - lastTick >= 1000l) {
            seconds++;
            lastTick = now;
        }
        if (boosted) {
            distance += 3;
        }
        // once the ship has left the screen, report completion
        if (distance >= Game.screenWidth / 2 + 30 && !finished) {
            finished = true;
            RequestService network = RequestService.getInstance();
            Packet packet = null;
            try {
                packet = new Packet((byte) 151);
                network.connection.send(packet);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                packet.close();
            }
        }
        super.update();
    }

    @Override
    public final void pause() {
        super.pause();
    }

    /**
     * Event 1 comes from the speed-up command and opens a confirmation whose yes and no buttons
     * send events 2 and 3.
     */
    public final void onEvent(int eventId, Object param1) {
        if (eventId == 1) {
            Game.showDialog(Texts.futureOneGem, new Button(Texts.yes, this, 2, null), new Button(Texts.no, this, 3, null));
        }
        // Gems are checked again here; with none, the dialog stays open and the command remains.
        if (eventId == 2 && GameCharacter.getInstance().getGems() > 0) {
            boosted = true;
            Game.hideDialog();
            selectCommand = null;
        }
        if (eventId == 3) {
            Game.hideDialog();
        }
    }
}
