/*
 * Keeps the server list and login flags as static fields that other classes read and write
 * directly; nothing here sets or checks them.
 */
package unnamed;

/**
 * Server list and login state.
 */
public final class GameState {
    public static String[] serverNames;
    public static String[] serverIps;
    public static int[] serverPorts;
    public static boolean[] serverFlags;
    public static int selectedServer;
    public static boolean ready;
    public static boolean menuActive;
    public static boolean connecting;
    public static boolean connectAllowed;
    public static boolean screenActive;
    public static boolean loading;
    public static int state;
    public static int restartCount;
    public static int loadStage;
}
