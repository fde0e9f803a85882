package main;

import javax.microedition.midlet.MIDlet;

import unnamed.AutoPlayManager;
import unnamed.Display;
import unnamed.Flags;
import unnamed.GameConnection;
import unnamed.Screens;

/**
 * Entry point; startApp starts the game thread, wires both connections to the same listener and
 * sets up screens and display once.
 */
public class GameMidlet extends MIDlet {
    public static String ip = "127.0.0.1";
    public static String hostName;
    public static int port = 14445;
    public static int appMode;
    public static int VERSION = 237;
    public static String VERSION_ = "2.3.7";
    public static GameMidlet instance;
    private static boolean started;
    public static boolean debugMode;
    public static String serverName;
    public static int serverVersion;
    public static boolean connected;

    public GameMidlet() {
        instance = this;
    }

    protected void destroyApp(boolean unconditional) {}

    protected void pauseApp() {}

    public void startApp() {
        // startApp may be called again after a pause; the started flag keeps the game thread and
        // screens from being created twice.
        if (!started) {
            readServerAddress();
            Game t = new Game();
            new Thread(t).start();

            GameConnection.getInstance().setListener(Flags.getInstance());
            GameConnection.getSecondInstance().setListener(Flags.getInstance());
            GameConnection.getSecondInstance().autoReset = false;
            Screens.init();
            Screens.show();

            Game.screens = new Screens();
            Display.setMidlet(instance);
            started = true;
            AutoPlayManager.getInstance();
            AutoPlayManager.resetAutoItems();
        }
    }

    // The setting "server.address" (host or host:port) is an application property or else a
    // system property; without it the defaults above stand.
    private void readServerAddress() {
        String address = getAppProperty("server.address");
        if (address == null) {
            address = System.getProperty("server.address");
        }
        if (address != null) {
            int colon = address.indexOf(':');
            ip = colon < 0 ? address : address.substring(0, colon);
            if (colon >= 0) {
                port = Integer.parseInt(address.substring(colon + 1));
            }
        }
    }

    /**
     * Display.running is cleared before notifyDestroyed so loops that check it can stop.
     */
    public final void quit() {
        Display.running = false;
        System.gc();
        notifyDestroyed();
    }
}
