package unnamed;

import main.Game;

public final class ClientState {

    public static boolean stateSaved;
    public static boolean active;
    public static boolean paused;
    public static boolean firstRun;
    public static boolean smoothing;
    public static int lastIndex;

    static {
        ClientState.stateSaved = true;
        ClientState.active = false;
        ClientState.paused = false;
        ClientState.firstRun = true;
        ClientState.smoothing = true;
        ClientState.lastIndex = -1;
    }

    public static void update() {
        if (MapRouteManager.getInstance().busy) {
            MapRouteManager.getInstance().refreshRoutes();
        }
        if (ClientState.active) {
            TemplatePathBot.tick();
        }
    }

    public static void onChat(final String s) {
        final String lowerCase = s.toLowerCase();
        if (s.equals("B\u1ea1n ch\u01b0a th\u1ec3 \u0111\u1ebfn khu v\u1ef1c n\u00e0y")) {
            TemplatePathBot.reset();
        }
        if ((lowerCase.indexOf("ch\u1ee9c n\u0103ng b\u1ea3o v\u1ec7") != -1 || lowerCase.indexOf("\u0111\u00e3 h\u1ee7y xmap") != -1) && ClientState.active) {
            TemplatePathBot.reset();
        }
    }

    public static void onSelect(final int n) {
        if (ClientState.paused) {
            TemplatePathBot.reset();
            TemplatePathBot.setTargetMap(MapRouteManager.parseBracketIndex(Game.menuScreen.menuItems[n]));
            return;
        }
        TemplatePathBot.resetFlag();
        RequestService.getInstance().sendMapSelect(n);
    }

    public static void resume() {
        ClientState.paused = false;
        if (ClientState.firstRun) {
            Game.menuScreen.reopen();
            Game.menuScreen.refresh();
            return;
        }
        ClientState.firstRun = true;
    }

    public static void reset() {
        ServerMessageHandler.clearAll();
        ServerMessageHandler.clearFlag((byte)0);
        RequestService.getInstance().clearQueue();
        GameCharacter.ackPending = false;
    }
}
