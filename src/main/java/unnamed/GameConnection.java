/*
 * Manages a game socket connection, with two shared instances. connect() throttles attempts and
 * hands the work to a ConnectTask thread, while send() only pushes packets onto a PacketQueue that
 * runs on the sender thread. writePacket frames a packet as an opcode byte, a two-byte big-endian
 * length and the payload, XOR-encoding every byte when encrypted is set. The static connected and
 * aborted flags are shared by both instances, and disconnect() clears the key state, closes the
 * streams and interrupts both worker threads.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class GameConnection implements PacketSender {
    private static GameConnection instance = new GameConnection();
    private static GameConnection secondInstance = new GameConnection();
    private DataOutputStream output;
    public DataInputStream input;
    public ConnectionListener listener;
    public boolean isMainSession = true;
    private SocketSession session;
    /**
     * Static, so while it is true connect() on either instance does nothing, and disconnecting
     * either instance clears it for both.
     */
    public static boolean connected = false;
    public boolean connecting;
    private final PacketQueue queue = new PacketQueue(this);
    private Thread connectThread;
    public Thread readerThread;
    public Thread senderThread;
    public int bytesSent = 0;
    public int bytesReceived;
    public String trafficText;
    public int pendingCount = 0;
    boolean encrypted = false;
    /**
     * Must be non-null whenever encrypted is true. keyPosition indexes it for outgoing bytes and
     * keyOffset for incoming ones, so the two directions advance through it independently.
     */
    byte[] key = null;
    private byte keyOffset;
    private byte keyPosition;
    long connectedAt = 0L;
    public String lastHost;
    private long nextConnectAllowed = 0L;
    public static boolean aborted = false;
    private static int packetsQueued = 0;

    public static GameConnection getInstance() {
        return instance;
    }

    public static GameConnection getSecondInstance() {
        return secondInstance;
    }

    public final void clearQueue() {
        PacketQueue.getVector(this.queue).removeAllElements();
    }

    public final boolean isReady() {
        return connected && this.session != null && this.session.socket != null && this.input != null;
    }

    public final void setListener(ConnectionListener listener) {
        this.listener = listener;
    }

    public final void connect(String host, int port) {
        System.out.println(new StringBuffer("Connect to : ip = ").append(host).append("-- port = ").append(port).toString());
        // The call is ignored unless the connection is idle and at least 50 ms have passed since
        // the last accepted attempt. An attempt accepted at t=1000 sets the limit to 1050, so a
        // call at 1030 does nothing, although the line above still prints.
        if (!connected && !this.connecting && GameHelper.getTimeMillis() >= this.nextConnectAllowed) {
            this.nextConnectAllowed = GameHelper.getTimeMillis() + 50L;
            if (this.isMainSession) {
                GameState.state = -1;
            }

            // Cleared so the handshake packet that ConnectTask writes goes out unencoded.
            this.encrypted = false;
            // Drops any previous key, streams and threads before the new task starts.
            this.disconnect();
            this.connectThread = new Thread(new ConnectTask(this, host, port));
            this.connectThread.start();
        }
    }

    /**
     * Only queues the packet and counts it in packetsQueued; nothing is written to the socket
     * here.
     */
    public final void send(Packet packet) {
        packetsQueued++;
        this.queue.push(packet);
    }

    /**
     * Synchronized so that writes from different threads cannot interleave their frames. An
     * unencrypted 300-byte payload is sent as the opcode, then bytes 0x01 0x2C, then 300 bytes,
     * and bytesSent grows by 305. A null payload is sent as a zero length and adds 5.
     */
    private synchronized void writePacket(Packet packet) {
        byte[] data = packet.getPayload();

        try {
            if (this.encrypted) {
                this.output.writeByte(this.encryptByte(packet.opcode));
            } else {
                this.output.writeByte(packet.opcode);
            }

            if (data != null) {
                int length = data.length;
                if (this.encrypted) {
                    this.output.writeByte(this.encryptByte((byte)(length >> 8)));
                    this.output.writeByte(this.encryptByte((byte)length));
                } else {
                    this.output.writeShort(length);
                }

                // Encodes the payload array in place, so its bytes are changed after this call.
                if (this.encrypted) {
                    for (int i = 0; i < data.length; ++i) {
                        data[i] = this.encryptByte(data[i]);
                    }
                }

                this.output.write(data);
                this.bytesSent += 5 + data.length;
            } else if (this.encrypted) {
                this.output.writeByte(this.encryptByte((byte)0));
                this.output.writeByte(this.encryptByte((byte)0));
                this.bytesSent += 5;
            } else {
                this.output.writeShort(0);
                this.bytesSent += 5;
            }

            this.output.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // XORs one outgoing byte with the rolling key
    private byte encryptByte(byte data) {
        // Uses the key byte at keyPosition, then wraps. With a 4-byte key the index runs 0, 1, 2,
        // 3, and the modulo brings 4 back to 0.
        byte result = (byte)(this.key[this.keyPosition++] & 255 ^ data & 255);
        if (this.keyPosition >= this.key.length) {
            this.keyPosition = (byte)(this.keyPosition % this.key.length);
        }

        return result;
    }

    public final void close() {
        this.disconnect();
    }

    /**
     * Resets the fields in order; an exception from any close stops the remaining steps, leaving
     * the later fields and threads as they were.
     */
    private void disconnect() {
        this.key = null;
        this.keyOffset = 0;
        this.keyPosition = 0;

        try {
            connected = false;
            this.connecting = false;
            if (this.session != null && this.session.socket != null) {
                this.session.close();
            }

            this.session = null;
            if (this.output != null) {
                this.output.close();
            }

            this.output = null;
            if (this.input != null) {
                this.input.close();
            }

            this.input = null;
            if (this.senderThread != null) {
                this.senderThread.interrupt();
            }

            this.senderThread = null;
            if (this.readerThread != null) {
                this.readerThread.interrupt();
            }

            this.readerThread = null;
            if (this.isMainSession) {
                GameState.state = 0;
            }

            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * These package-level static accessors let ConnectTask and other classes in the package reach
     * the private session, streams and queue.
     */
    static SocketSession getSession(GameConnection gameConnection) {
        return gameConnection.session;
    }

    static void setSession(GameConnection gameConnection, SocketSession session) {
        gameConnection.session = session;
    }

    static void setOutput(GameConnection gameConnection, DataOutputStream output) {
        gameConnection.output = output;
    }

    static PacketQueue getQueue(GameConnection gameConnection) {
        return gameConnection.queue;
    }

    static void sendVia(GameConnection gameConnection, Packet packet) {
        gameConnection.writePacket(packet);
    }

    static void disconnectOf(GameConnection gameConnection) {
        gameConnection.disconnect();
    }

    // XORs one byte with the rolling key, using its own position counter
    static byte decrypt(GameConnection gameConnection, byte data) {
        // Reads and advances keyOffset rather than keyPosition, wrapping the same way as
        // encryptByte.
        byte result = (byte)(gameConnection.key[gameConnection.keyOffset++] & 255 ^ data & 255);
        if (gameConnection.keyOffset >= gameConnection.key.length) {
            gameConnection.keyOffset = (byte)(gameConnection.keyOffset % gameConnection.key.length);
        }

        return result;
    }
}
