/*
 * Application entry point. startApp does the one-time setup in order: it reads the server address,
 * starts Game on its own thread, and attaches one ServerMessageHandler to both connections,
 * marking the second as not the main session. It then builds and shows the screens and canvas and
 * resets auto-play items. quit stops the display loop and ends the application.
 */
package main;

import javax.microedition.midlet.MIDlet;

import unnamed.AutoPlayManager;
import unnamed.Display;
import unnamed.ServerMessageHandler;
import unnamed.GameConnection;
import unnamed.Screens;

public class GameMidlet extends MIDlet {
    public static String ip = "127.0.0.1";
    public static String hostName;
    public static int port = 14445;
    public static int appMode;
    public static int VERSION = 237;
    public static String VERSION_NAME = "2.3.7";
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
        // The platform may call startApp again after a pause, and the flag limits setup to the
        // first call.
        if (!started) {
            readServerAddress();
            new Thread(new Game()).start();

            GameConnection.getInstance().setListener(ServerMessageHandler.getInstance());
            GameConnection.getSecondInstance().setListener(ServerMessageHandler.getInstance());
            GameConnection.getSecondInstance().isMainSession = false;
            Screens.init();
            Screens.show();

            Game.screens = new Screens();
            Display.showCanvas(instance);
            started = true;
            AutoPlayManager.getInstance();
            AutoPlayManager.resetAutoItems();
        }
    }

    // The setting "server.address" (host:port, or several separated by commas) is an application
    // property or else a system property; without it the default address and the next port make
    // two entries. Its entries make the server list, and the first one is the address connected to.
    private void readServerAddress() {
        String address = getAppProperty("server.address");
        if (address == null) {
            address = System.getProperty("server.address");
        }
        if (address == null) {
            address = ip + ":" + port + "," + ip + ":" + (port + 1);
        }
        StringBuffer list = new StringBuffer();
        // Each pass cuts off the text up to the next comma. An entry without a port takes the
        // current port, which after the first entry is that entry's port; "a:1,b" gives "Server
        // 1:a:1:0,Server 2:b:1:0,0,0".
        for (int n = 1; address.length() > 0; n++) {
            int comma = address.indexOf(',');
            String entry = comma < 0 ? address : address.substring(0, comma);
            address = comma < 0 ? "" : address.substring(comma + 1);
            int colon = entry.indexOf(':');
            String host = colon < 0 ? entry : entry.substring(0, colon);
            // A port that is not a number makes Integer.parseInt throw, and this method does not
            // catch it.
            int entryPort = colon < 0 ? port : Integer.parseInt(entry.substring(colon + 1));
            if (n == 1) {
                ip = host;
                port = entryPort;
            }
            list.append("Server ").append(n).append(':').append(host).append(':').append(entryPort).append(":0,");
        }
        AutoPlayManager.serverAddress = list.append("0,0").toString();
    }

    public final void quit() {
        Display.running = false;
        System.gc();
        notifyDestroyed();
    }
}
