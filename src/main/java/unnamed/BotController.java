package unnamed;

import main.Game;

/**
 * Autopilot routine: travels to a target map and zone, asking for a revive when the
 * hero has died, then walks to a target position.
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

        // The hero counts as dead when hp is 0 or less, or state is 14. The method
        // asks for a revive and then waits 5 seconds.
        if (GameCharacter.getInstance().hp <= 0 || GameCharacter.getInstance().state == 14) {
            RequestService.getInstance().sendRevive();
            try { Thread.sleep(5000); } catch (Exception ex) {}
        }

        // On levels 21 to 23, pending tiles are processed before travelling.
        if (TileMap.mapId >= 21 && TileMap.mapId <= 23) {
            if (!GameScreen.getInstance().selectedPanel.ready && GameScreen.getInstance().selectedPanel.count > 0
                    && TileMap.mapId == GameCharacter.getInstance().race + 21) {
                RequestService.getInstance().sendCommand((byte) 1);
                try { Thread.sleep(500); } catch (Exception ex) {}
                Game.gameCanvas.keyPressed(-5);
                try { Thread.sleep(1000); } catch (Exception ex) {}
            }

            for (int i = 0; i < GameScreen.effectList.size(); i++) {
                FloatingItem tile = (FloatingItem) GameScreen.effectList.elementAt(i);
                GameCharacter.getInstance().posX = tile.screenX;
                RequestService.getInstance().sendPosition();
                try { Thread.sleep(1000); } catch (Exception ex) {}
                RequestService.getInstance().sendPickup(tile.itemId);
                try { Thread.sleep(1000); } catch (Exception ex) {}
            }
        }

        TemplatePathBot.setTargetMap(targetMap);

        // A target of -1 skips this loop. There is no time limit, so an unreachable target loops
        // forever.
        while (targetMap != -1 && TileMap.mapId != targetMap) {
            if (GameCharacter.getInstance().hp <= 0 || GameCharacter.getInstance().state == 14) {
                RequestService.getInstance().sendRevive();
                try { Thread.sleep(5000); } catch (Exception ex) {}
            } else {
                try { Thread.sleep(200); } catch (Exception ex) {}
            }
        }

        try { Thread.sleep(1000); } catch (Exception ex) {}

        // sendZone is re-sent every second until the zone matches the target.
        while (targetZone != -1 && TileMap.zone != targetZone) {
            if (GameCharacter.getInstance().hp <= 0 || GameCharacter.getInstance().state == 14) {
                RequestService.getInstance().sendRevive();
                try { Thread.sleep(5000); } catch (Exception ex) {}
            } else {
                RequestService.getInstance().sendZone(targetZone);
                try { Thread.sleep(1000); } catch (Exception ex) {}
            }
        }

        travelling = false;
        try { Thread.sleep(1000); } catch (Exception ex) {}
        AutoPlayManager.moveTo(targetX, targetY);
        try { Thread.sleep(1000); } catch (Exception ex) {}
        // Offset from the current position. For example, posX 100, posY 200 and spacing 1 give
        // (140, 160).
        GameCharacter.getInstance().moveTarget = new Point(GameCharacter.getInstance().posX + 40 * GameCharacter.getInstance().direction, GameCharacter.getInstance().posY - 40);
        GameScreen.awaitingTarget = true;
    }
}
