package unnamed;

import main.Game;

/**
 * Autopilot routine: travels to a target map and zone, reconnecting when the
 * session has run out, then walks to a target position.
 */
public final class BotController {

    // ── Flags ────────────────────────────────────────────────────────────
    public static boolean killMonsters = false;
    public static boolean killPlayers = false;
    public static boolean avoidSuperMonsters = false;
    public static boolean crossTerrain = true;
    public static boolean teleportToTarget = true;
    public static boolean returnToZone;
    // true while travelling to the target map and zone
    public static boolean travelling;

    // ── Target ───────────────────────────────────────────────────────────
    public static int targetMap = -1;
    public static int targetZone = -1;
    public static int targetX;
    public static int targetY;

    // ── Queues ───────────────────────────────────────────────────────────
    public static ObjectList killClassIds = new ObjectList("");
    public static ObjectList killList = new ObjectList("");

    static {
        new ObjectList("");
    }

    public static boolean pickUpItems = false;
    public static boolean pickUpAll = false;
    public static boolean pickUpFar = false;
    public static boolean limitRetries = true;
    public static int maxRetries = 20;

    public static ObjectList pickUpIds = new ObjectList("");
    public static ObjectList skipPickUpIds = new ObjectList("");
    public static ObjectList pickUpTypes = new ObjectList("");
    public static ObjectList skipPickUpTypes = new ObjectList("");

    public static void refresh() {
        AutoRouter.tick();
    }

    public static void playRoute() {
        // travelling stays true for the whole trip to the target map and zone. It is cleared before the
        // final move.
        travelling = true;

        // This method sleeps for several seconds in total, so it must not run on the UI thread.
        try { Thread.sleep(1000); } catch (Exception ex) {}

        // The session counts as expired when hp is 0 or less, or state is 14. The method
        // reconnects and then waits 5 seconds.
        if (GameState2.getState().hp <= 0 || GameState2.getState().state == 14) {
            Audio.getInstance().reconnect();
            try { Thread.sleep(5000); } catch (Exception ex) {}
        }

        // On levels 21 to 23, pending tiles are processed before travelling.
        if (Colors.mapId >= 21 && Colors.mapId <= 23) {
            if (!GameScreen.getInstance().selectedPanel.ready && GameScreen.getInstance().selectedPanel.count > 0
                    && Colors.mapId == GameState2.getState().mode + 21) {
                Audio.getInstance().sendCommand((byte) 1);
                try { Thread.sleep(500); } catch (Exception ex) {}
                Game.gameCanvas.keyPressed(-5);
                try { Thread.sleep(1000); } catch (Exception ex) {}
            }

            for (int i = 0; i < GameScreen.effectList.size(); i++) {
                FloatingItem tile = (FloatingItem) GameScreen.effectList.elementAt(i);
                GameState2.getState().posX = tile.screenX;
                Audio.getInstance().requestStatus();
                try { Thread.sleep(1000); } catch (Exception ex) {}
                Audio.getInstance().useItem(tile.itemId);
                try { Thread.sleep(1000); } catch (Exception ex) {}
            }
        }

        TemplatePathBot.setTargetMap(targetMap);

        // A target of -1 skips this loop. There is no time limit, so an unreachable target loops
        // forever.
        while (targetMap != -1 && Colors.mapId != targetMap) {
            if (GameState2.getState().hp <= 0 || GameState2.getState().state == 14) {
                Audio.getInstance().reconnect();
                try { Thread.sleep(5000); } catch (Exception ex) {}
            } else {
                try { Thread.sleep(200); } catch (Exception ex) {}
            }
        }

        try { Thread.sleep(1000); } catch (Exception ex) {}

        // goToLevel is re-sent every second until the zone matches the target.
        while (targetZone != -1 && Colors.zone != targetZone) {
            if (GameState2.getState().hp <= 0 || GameState2.getState().state == 14) {
                Audio.getInstance().reconnect();
                try { Thread.sleep(5000); } catch (Exception ex) {}
            } else {
                Audio.getInstance().goToLevel(targetZone);
                try { Thread.sleep(1000); } catch (Exception ex) {}
            }
        }

        travelling = false;
        try { Thread.sleep(1000); } catch (Exception ex) {}
        AutoPlayManager.moveTo(targetX, targetY);
        try { Thread.sleep(1000); } catch (Exception ex) {}
        // Offset from the current position. For example, posX 100, posY 200 and spacing 1 give
        // (140, 160).
        GameState2.getState().moveTarget = new Point(GameState2.getState().posX + 40 * GameState2.getState().direction, GameState2.getState().posY - 40);
        GameScreen.awaitingTarget = true;
    }
}
