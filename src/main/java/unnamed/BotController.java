package unnamed;

import main.Game;

/**
 * Autopilot routine: travels to a target map and zone, reconnecting when the
 * session has run out, then walks to a target position.
 */
public final class BotController {

    static {
        byte[] weaponPriorities = {0, 2, 17, 4, 13};
        short[] tilePositions = {225, 353, 354, 355, 356, 357, 358, 359, 360, 362};
    }

    // ── Flags ────────────────────────────────────────────────────────────
    public static boolean active = false;
    public static boolean stopRequested = false;
    public static boolean sending = false;
    public static boolean accepting = true;
    public static boolean enabled = true;
    public static boolean paused;
    // true while travelling to the target map and zone
    public static boolean busy;

    // ── Target ───────────────────────────────────────────────────────────
    public static int targetLevel = -1;
    public static int targetItem = -1;
    public static int targetX;
    public static int targetY;

    // ── Queues ───────────────────────────────────────────────────────────
    public static ObjectList sendQueue = new ObjectList("");
    public static ObjectList receiveQueue = new ObjectList("");

    static {
        new ObjectList("");
    }

    public static boolean retrying = false;
    public static boolean skipping = false;
    public static boolean looping = false;
    public static boolean autoMode = true;
    public static int maxRetries = 20;

    public static ObjectList chatQueue = new ObjectList("");
    public static ObjectList eventQueue = new ObjectList("");
    public static ObjectList itemQueue = new ObjectList("");
    public static ObjectList statusQueue = new ObjectList("");

    public static void refresh() {
        AutoRouter.tick();
    }

    public static void playRoute() {
        // busy stays true for the whole trip to the target map and zone. It is cleared before the
        // final move.
        busy = true;

        // This method sleeps for several seconds in total, so it must not run on the UI thread.
        try { Thread.sleep(1000); } catch (Exception ex) {}

        // The session counts as expired when hp is 0 or less, or state is 14. The method
        // reconnects and then waits 5 seconds.
        if (GameCharacter.getInstance().hp <= 0 || GameCharacter.getInstance().state == 14) {
            Audio.getInstance().reconnect();
            try { Thread.sleep(5000); } catch (Exception ex) {}
        }

        // On levels 21 to 23, pending tiles are processed before travelling.
        if (Colors.mapId >= 21 && Colors.mapId <= 23) {
            if (!GameScreen.getInstance().selectedPanel.ready && GameScreen.getInstance().selectedPanel.count > 0
                    && Colors.mapId == GameCharacter.getInstance().race + 21) {
                Audio.getInstance().sendCommand((byte) 1);
                try { Thread.sleep(500); } catch (Exception ex) {}
                Game.gameCanvas.keyPressed(-5);
                try { Thread.sleep(1000); } catch (Exception ex) {}
            }

            for (int i = 0; i < GameScreen.effectList.size(); i++) {
                FloatingItem tile = (FloatingItem) GameScreen.effectList.elementAt(i);
                GameCharacter.getInstance().posX = tile.screenX;
                Audio.getInstance().requestStatus();
                try { Thread.sleep(1000); } catch (Exception ex) {}
                Audio.getInstance().useItem(tile.itemId);
                try { Thread.sleep(1000); } catch (Exception ex) {}
            }
        }

        TemplatePathBot.setTargetMap(targetLevel);

        // A target of -1 skips this loop. There is no time limit, so an unreachable target loops
        // forever.
        while (targetLevel != -1 && Colors.mapId != targetLevel) {
            if (GameCharacter.getInstance().hp <= 0 || GameCharacter.getInstance().state == 14) {
                Audio.getInstance().reconnect();
                try { Thread.sleep(5000); } catch (Exception ex) {}
            } else {
                try { Thread.sleep(200); } catch (Exception ex) {}
            }
        }

        try { Thread.sleep(1000); } catch (Exception ex) {}

        // goToLevel is re-sent every second until the zone matches the target.
        while (targetItem != -1 && Colors.zone != targetItem) {
            if (GameCharacter.getInstance().hp <= 0 || GameCharacter.getInstance().state == 14) {
                Audio.getInstance().reconnect();
                try { Thread.sleep(5000); } catch (Exception ex) {}
            } else {
                Audio.getInstance().goToLevel(targetItem);
                try { Thread.sleep(1000); } catch (Exception ex) {}
            }
        }

        busy = false;
        try { Thread.sleep(1000); } catch (Exception ex) {}
        AutoPlayManager.moveTo(targetX, targetY);
        try { Thread.sleep(1000); } catch (Exception ex) {}
        // Offset from the current position. For example, posX 100, posY 200 and spacing 1 give
        // (140, 160).
        GameCharacter.getInstance().moveTarget = new Point(GameCharacter.getInstance().posX + 40 * GameCharacter.getInstance().direction, GameCharacter.getInstance().posY - 40);
        GameScreen.awaitingTarget = true;
    }
}
