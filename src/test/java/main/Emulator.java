/*
 * Starts a local test server as a child process and the game's MIDlet in a headless MicroEmulator,
 * with both sharing one port chosen at start. The system application class loader lets tests read
 * and drive the game's static state directly. Helpers send keys, taps and text, poll conditions
 * for up to 10 s, paint the screen into an image and read chat lines by reflection. Other is a
 * second client that speaks the raw protocol over its own socket. After a hello, every frame in
 * each direction is XORed with a key the server sends, using separate read and write positions.
 */
package main;

import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

import unnamed.RequestService;
import unnamed.EntryMenuScreen;
import unnamed.GameScreen;
import unnamed.GameCharacter;
import unnamed.LoginScreen;

/**
 * Starts the stand-in server and the game in a headless MicroEmulator, once per test JVM, so that
 * tests drive the client as the host runs it.
 */
public final class Emulator {
    /**
     * Set once by start from a free ephemeral port; the server process and every Other connect to
     * it.
     */
    public static int port;
    /**
     * Null until start runs, so it marks whether start has already run; restartServer replaces it.
     */
    private static Process server;

    /**
     * Being synchronized with the null check means only the first call starts anything, even from
     * several test classes in one JVM.
     */
    public static synchronized void start() throws Exception {
        if (server != null) {
            return;
        }
        // Binding to port 0 gives two free ports; both sockets are closed, the first port goes to
        // the server and the second is left with nothing listening.
        ServerSocket probe = new ServerSocket(0), closed = new ServerSocket(0);
        port = probe.getLocalPort();
        probe.close();
        closed.close();
        startServer();
        // The hook reads the field when the JVM exits, so it destroys whichever process
        // restartServer last started.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                server.destroy();
            }
        });
        // the third server's port is closed
        System.setProperty("server.address", "127.0.0.1:" + port + ",127.0.0.1:" + port + ",127.0.0.1:"
                + closed.getLocalPort());
        // Set before the emulator starts so that AWT runs without a display.
        System.setProperty("java.awt.headless", "true");
        // The emulator gets a resizable 320 x 480 device and an in-memory record store. The system
        // class loader makes the tests and the MIDlet share one copy of classes such as Game.
        org.microemu.app.Headless.main(new String[] {"--device", "org/microemu/device/resizable/device.xml",
                "--resizableDevice", "320", "480", "--rms", "memory", "--appclassloader", "system",
                "main.GameMidlet"});
        // The result is ignored, so start returns after 10 s even if no screen appeared.
        waitFor(new Condition() {
            public boolean holds() {
                return Game.currentScreen != null;
            }
        });
    }

    /** Logs the account in (made on first use) and enters the game with its character of that index. */
    public static GameCharacter enterGame(String account, int character) throws Exception {
        start();
        // Reconnects on every entry, so a test class can log in again after an earlier class used
        // the session.
        Game.connect();
        waitFor(new Condition() {
            public boolean holds() {
                return Game.currentScreen instanceof LoginScreen;
            }
        });
        // Every account here uses the password "secret"; the server makes the account on first
        // use.
        RequestService.getInstance().sendLogin(account, "secret", GameMidlet.VERSION_NAME, (byte) 0);
        return chooseCharacter(character);
    }

    /** On the character list, enters the game with the character of that index. */
    public static GameCharacter chooseCharacter(int character) throws Exception {
        waitFor(new Condition() {
            public boolean holds() {
                return Game.currentScreen instanceof EntryMenuScreen;
            }
        });
        // Only index 1 needs a tap on the row 15 px below the centre; any other value leaves the
        // list's selection as it is.
        if (character == 1) {
            Game.gameCanvas.pointerPressed(Game.screenWidth / 2, Game.screenHeight / 2 + 15);
            Game.gameCanvas.pointerReleased(Game.screenWidth / 2, Game.screenHeight / 2 + 15);
            Thread.sleep(200);
        }
        ((EntryMenuScreen) Game.currentScreen).onEvent(1, null);
        // The null check is needed because a null current screen would otherwise match a game
        // screen that does not exist yet.
        waitFor(new Condition() {
            public boolean holds() {
                return GameScreen.instance != null && Game.currentScreen == GameScreen.instance;
            }
        });
        return GameCharacter.getInstance();
    }

    /** Opens the in-game menu with '*' and picks the row with the label. */
    public static void choose(String label) throws InterruptedException {
        // The star key opens the in-game menu whose rows pick then walks through.
        key(Canvas.KEY_STAR);
        pick(label);
    }

    /** Picks the row with the label in the open menu, by keys. */
    public static void pick(String label) throws InterruptedException {
        // Starts from row 0 and presses 8 once per row until the label matches exactly; a label
        // that is not present runs past the array's end.
        for (int i = 0; !Game.menuScreen.menuItems[i].equals(label); i++) {
            key(Canvas.KEY_NUM8);
        }
        key(Canvas.KEY_NUM5);
        Thread.sleep(200);
    }

    /**
     * Each press is followed by 120 ms so the game's frame loop can handle it before the next key.
     */
    public static void key(int code) throws InterruptedException {
        Game.gameCanvas.keyPressed(code);
        Game.gameCanvas.keyReleased(code);
        Thread.sleep(120);
    }

    /** Types the text key by key; '\b' is the clear key. */
    public static void type(String text) throws InterruptedException {
        for (int i = 0; i < text.length(); i++) {
            // Each character is sent as its own key code, except '\b', which becomes -8.
            key(text.charAt(i) == '\b' ? -8 : text.charAt(i));
        }
    }

    /** A tap on the map at the world point, through the camera. */
    public static void tapMap(int worldX, int worldY) throws InterruptedException {
        // World points become screen points by subtracting the camera, read again at release. For
        // example, world x 500 with cameraX 340 becomes 160.
        Game.gameCanvas.pointerPressed(worldX - GameScreen.cameraX, worldY - GameScreen.cameraY);
        Thread.sleep(100);
        Game.gameCanvas.pointerReleased(worldX - GameScreen.cameraX, worldY - GameScreen.cameraY);
    }

    /** Waits for a screen of that class to be current. */
    public static boolean waitForScreen(final Class screen) throws InterruptedException {
        return waitFor(new Condition() {
            public boolean holds() {
                return screen.isInstance(Game.currentScreen);
            }
        });
    }

    /** The screen as the game paints it now. */
    public static Image screen() {
        // Paints through the game's own Graphics wrapper into a fresh mutable image, not from the
        // emulator's display.
        Image image = Image.createImage(Game.screenWidth, Game.screenHeight);
        unnamed.Graphics g = new unnamed.Graphics();
        g.graphics = image.getGraphics();
        Game.paint(g);
        return image;
    }

    /** The pixels of that colour in the rectangle. */
    public static int count(Image image, int x, int y, int width, int height, int colour) {
        int[] pixels = new int[width * height];
        // Masking with 0xffffff drops alpha, so an opaque 0xffffffff pixel counts as 0xffffff.
        image.getRGB(pixels, 0, width, x, y, width, height);
        int n = 0;
        for (int i = 0; i < pixels.length; i++) {
            n += (pixels[i] & 0xffffff) == colour ? 1 : 0;
        }
        return n;
    }

    /** A tap at the screen point. */
    public static void tap(int x, int y) throws InterruptedException {
        Game.gameCanvas.pointerPressed(x, y);
        Thread.sleep(120);
        Game.gameCanvas.pointerReleased(x, y);
        Thread.sleep(120);
    }

    /** Types the text into the phone's open text box and confirms it with its OK command. */
    public static void enterText(String text) throws Exception {
        assertTrue(waitFor(new Condition() {
            public boolean holds() {
                return javax.microedition.lcdui.Display.getDisplay(GameMidlet.instance).getCurrent() instanceof TextBox;
            }
        }));
        TextBox box = (TextBox) javax.microedition.lcdui.Display.getDisplay(GameMidlet.instance).getCurrent();
        box.setString(text);
        // The listener and command list are not public on Displayable, so they are reached by
        // reflection.
        Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        listener.setAccessible(true);
        commands.setAccessible(true);
        // Fires every OK command on the box's listener, just as the phone's OK softkey would.
        for (Object command : (java.util.Vector) commands.invoke(box)) {
            if (((Command) command).getCommandType() == Command.OK) {
                ((CommandListener) listener.invoke(box)).commandAction((Command) command, box);
            }
        }
        Thread.sleep(300);
    }

    /** Whether the game's chat lines hold the line. */
    public static boolean chatLine(String text) {
        try {
            // Reads the private static bannerLines; any reflection or cast failure returns false,
            // so waitFor keeps polling.
            Field lines = GameScreen.class.getDeclaredField("bannerLines");
            lines.setAccessible(true);
            return ((java.util.Vector) lines.get(null)).contains(text);
        } catch (Exception e) {
            return false;
        }
    }

    private static void startServer() throws Exception {
        // Runs the server as a single-file Java source with the chosen port, and merges its error
        // stream into its output.
        server = new ProcessBuilder("java", "stubs/StandInServer.java", String.valueOf(port))
                .redirectErrorStream(true).start();
        // Blocks until the server prints its first line, which signals it is ready to take
        // connections.
        new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
    }

    /** Stops the stand-in (a drop for every client) and starts it again on the same port. */
    public static void restartServer() throws Exception {
        server.destroy();
        // Waiting for exit frees the port before the new server binds to it again.
        server.waitFor();
        startServer();
    }

    /**
     * A single-method poll target, written as anonymous classes or lambdas.
     */
    public interface Condition {
        boolean holds();
    }

    /** Waits up to 10 s for the condition; true when it came. */
    public static boolean waitFor(Condition condition) throws InterruptedException {
        // 200 polls 50 ms apart come to about 10 s, and one last check runs after the final sleep.
        for (int i = 0; i < 200; i++) {
            if (condition.holds()) {
                return true;
            }
            Thread.sleep(50);
        }
        return condition.holds();
    }

    // Another player's client on the same map, as raw requests.
    static class Other {
        final Socket socket;
        final DataInputStream in;
        final DataOutputStream out;
        /**
         * Null until the handshake, so the hello frames go out and come in without XOR.
         */
        byte[] key;
        /**
         * The read and write positions move on their own through the key and carry over from one
         * frame to the next.
         */
        int readPos, writePos, heroId;

        Other(String account) throws Exception {
            socket = new Socket("127.0.0.1", Emulator.port);
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
            // The empty op -27 hello is sent in plain, before any key exists.
            send(-27, new ByteArrayOutputStream());
            DataInputStream hello = next(-27);
            // The reply holds a length byte and then that many key bytes.
            key = new byte[hello.readByte()];
            hello.readFully(key);
            // Each byte is XORed with the byte before it after that byte has changed. For example,
            // {1, 2, 3} becomes {1, 3, 0}.
            for (int i = 0; i < key.length - 1; i++) {
                key[i + 1] ^= key[i];
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            DataOutputStream w = new DataOutputStream(body);
            w.writeUTF(account);
            w.writeUTF("pw");
            w.writeUTF(GameMidlet.VERSION_NAME);
            w.writeByte(0);
            // The login body is the account, "pw", the game's version and a zero byte, sent as op
            // 1.
            send(1, body);
            DataInputStream characters = next(2);
            // Skips a byte, an int, a string and 8 bytes to reach the first character's id, which
            // tests use with findCharacterById.
            characters.readByte();
            characters.readInt();
            characters.readUTF();
            characters.skipBytes(8);
            heroId = characters.readInt();
            body = new ByteArrayOutputStream();
            new DataOutputStream(body).writeInt(heroId);
            // Sends the chosen id back as op -38, like the character choice in chooseCharacter.
            send(-38, body);
        }

        /**
         * Returns the next byte XORed with the key at readPos, which wraps to 0 at the key's
         * length.
         */
        byte b() throws Exception {
            byte b = in.readByte();
            if (key == null) {
                return b;
            }
            b ^= key[readPos];
            readPos = (readPos + 1) % key.length;
            return b;
        }

        /**
         * Reads whole frames (op, 2-byte big-endian length, body), decoding every byte including
         * the header. It discards frames of other ops and blocks until a matching one arrives.
         */
        DataInputStream next(int op) throws Exception {
            while (true) {
                byte o = b();
                // Shifts bind before & and |, so bytes 0x01 then 0x2C give 300.
                int length = (b() & 0xff) << 8 | b() & 0xff;
                byte[] body = new byte[length];
                for (int i = 0; i < length; i++) {
                    body[i] = b();
                }
                if (o == op) {
                    return new DataInputStream(new java.io.ByteArrayInputStream(body));
                }
            }
        }

        String nextText(int op) throws Exception {
            DataInputStream message = next(op);
            // Reads two strings from the frame and joins them with ": ".
            return message.readUTF() + ": " + message.readUTF();
        }

        void send(int op, ByteArrayOutputStream body) throws Exception {
            byte[] frame = new byte[3 + body.size()];
            frame[0] = (byte) op;
            // Only the low 16 bits of the size are kept, so a body of 300 bytes gives 0x01, 0x2C.
            frame[1] = (byte) (body.size() >> 8);
            frame[2] = (byte) body.size();
            System.arraycopy(body.toByteArray(), 0, frame, 3, body.size());
            // The whole frame, header included, is XORed from writePos onward, matching how the
            // server decodes it.
            for (int i = 0; key != null && i < frame.length; i++) {
                frame[i] ^= key[writePos];
                writePos = (writePos + 1) % key.length;
            }
            out.write(frame);
        }
    }
}
