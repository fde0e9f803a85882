/*
 * Checks the connection layer directly: the handshake turns on encryption and reports the server's
 * name, and a login brings back a character list. The test then confirms that connecting to a port
 * with no listener reports a failure for the main session. A separate test loads the arrow table
 * with no stored record present.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import main.Emulator;
import main.GameMidlet;

public class NetworkTest {
    private static final Vector messages = new Vector();
    private static final Vector failures = new Vector();

    @BeforeClass
    public static void startStandIn() throws Exception {
        Emulator.start();
    }

    @Test
    public void handshakeLoginAndRefusedConnect() throws Exception {
        GameConnection connection = GameConnection.getInstance();
        // Each packet goes on to ServerMessageHandler, so game state such as
        // EntryMenuScreen.characters is updated, and its opcode is recorded for the waits below.
        connection.setListener(new ConnectionListener() {
            public void onMessage(Packet message) {
                ServerMessageHandler.getInstance().onMessage(message);
                messages.addElement(new Byte(message.opcode));
            }
            public void onConnectOK(boolean isMainSession) { }
            public void onConnectFailed(boolean isMainSession) {
                failures.addElement(Boolean.valueOf(isMainSession));
            }
            public void onDisconnected(boolean isMainSession) { }
        });
        connection.connect("127.0.0.1", Emulator.port);
        // Polls up to 100 times at 100 ms, about 10 s, for the handshake to finish.
        for (int i = 0; i < 100 && !connection.encrypted; i++) {
            Thread.sleep(100);
        }
        assertTrue(connection.encrypted);
        assertTrue(GameMidlet.connected);
        assertEquals("Stand-in", GameMidlet.serverName);

        RequestService.getInstance().sendLogin("tester", "secret", GameMidlet.VERSION_NAME, (byte) 0);
        // Opcode 2 is the reply carrying the character list; waiting for it means the list has
        // been handled before it is checked.
        for (int i = 0; i < 100 && !messages.contains(new Byte((byte) 2)); i++) {
            Thread.sleep(100);
        }
        assertTrue(EntryMenuScreen.characters.length >= 2);
        assertEquals("tester", EntryMenuScreen.characters[0].name);

        connection.close();
        Thread.sleep(200);
        // Binding to port 0 gets a free port from the system; closing it straight away leaves a
        // port with nothing listening, so the connect is expected to fail.
        ServerSocket probe = new ServerSocket(0);
        int closedPort = probe.getLocalPort();
        probe.close();
        connection.connect("127.0.0.1", closedPort);
        for (int i = 0; i < 100 && failures.isEmpty(); i++) {
            Thread.sleep(100);
        }
        // The listener stores the isMainSession flag, and the first stored failure must be for the
        // main session.
        assertEquals(Boolean.TRUE, failures.elementAt(0));
    }

    /**
     * Passes as long as loadArrows throws nothing when no record exists.
     */
    @Test
    public void arrowTableWithNoRecordLoadsWithoutAFault() throws Exception {
        // The stand-in sends no arrow table
        GameScreen.loadArrows();
    }
}
