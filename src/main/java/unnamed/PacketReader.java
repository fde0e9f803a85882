/*
 * Reads framed packets from a connection's input stream and hands each one to the connection's
 * listener. A frame is a command byte, then a two-byte length (or a three-byte length for a fixed
 * set of commands), then the payload. After the handshake packet (opcode -27) installs a key,
 * header and payload bytes are decrypted. The loop ends on any read failure; the listener then
 * learns whether the link dropped or never got going, and disconnectOf is called for a registered
 * session.
 */
package unnamed;

import java.io.IOException;

import main.Game;
import main.GameMidlet;

final class PacketReader implements Runnable {
    private GameConnection connection;

    PacketReader(GameConnection gameConnection) {
        connection = gameConnection;
    }

    public final void run() {
        try {
            // The outer catch swallows whatever ends this loop, including the IOException thrown
            // for a short payload.
            while (connection.isReady()) {
                byte command = connection.input.readByte();
                if (connection.encrypted) {
                    command = GameConnection.decrypt(connection, command);
                }
                Packet packet;
                // These seven commands take the three-byte length branch.
                if (command != -32 && command != -66 && command != 11 && command != -67 && command != -74
                        && command != -87 && command != 66) {
                    int length;
                    if (connection.encrypted) {
                        byte high = connection.input.readByte();
                        byte low = connection.input.readByte();
                        // The high byte comes first: decrypted bytes 0x01 and 0x02 give a length
                        // of 258.
                        length = (GameConnection.decrypt(connection, high) & 0xff) << 8
                                | GameConnection.decrypt(connection, low) & 0xff;
                    } else {
                        length = connection.input.readUnsignedShort();
                    }
                    byte[] data = new byte[length];
                    int read = 0;
                    int offset = 0;
                    // read returns -1 at end of stream, which stops the loop with offset still
                    // short of length.
                    while (read != -1 && offset < length) {
                        if ((read = connection.input.read(data, offset, length - offset)) > 0) {
                            offset += read;
                            // The chunk that completes the payload is counted with 5 extra bytes.
                            connection.bytesReceived += offset < length ? read : read + 5;
                            int total = GameConnection.getInstance().bytesReceived + GameConnection.getInstance().bytesSent;
                            // Shows total traffic in kilobytes with one rough tenth digit: 2600
                            // bytes gives 2 and 552 / 102 = 5, so "2.5Kb".
                            connection.trafficText = (total / 1024) + "." + (total % 1024 / 102) + "Kb";
                        }
                    }
                    if (offset < length) {
                        throw new IOException();
                    }
                    if (connection.encrypted) {
                        for (int i = 0; i < data.length; i++) {
                            data[i] = GameConnection.decrypt(connection, data[i]);
                        }
                    }
                    packet = new Packet(command, data);
                } else {
                    // large packets carry a three-byte length, always decrypted
                    int low = GameConnection.decrypt(connection, connection.input.readByte()) + 128;
                    int middle = GameConnection.decrypt(connection, connection.input.readByte()) + 128;
                    // Each byte is shifted from -128..127 to 0..255, and the third byte read is
                    // the most significant. Decrypted bytes -128, -127, -128 give 0 + 1 * 256 + 0
                    // = 256.
                    int length = low
                            + ((GameConnection.decrypt(connection, connection.input.readByte()) + 128 << 8) + middle << 8);
                    byte[] data = new byte[length];
                    int read = 0;
                    int offset = 0;
                    while (read != -1 && offset < length) {
                        if ((read = connection.input.read(data, offset, length - offset)) > 0) {
                            offset += read;
                            connection.bytesReceived += offset < length ? read : read + 5;
                            int total = GameConnection.getInstance().bytesReceived + GameConnection.getInstance().bytesSent;
                            connection.trafficText = (total / 1024) + "." + (total % 1024 / 102) + "Kb";
                        }
                    }
                    if (offset < length) {
                        throw new IOException();
                    }
                    if (connection.encrypted) {
                        for (int i = 0; i < data.length; i++) {
                            data[i] = GameConnection.decrypt(connection, data[i]);
                        }
                    }
                    packet = new Packet(command, data);
                }
                // The handshake never reaches the listener. A failure while handling any packet is
                // printed, and the loop goes on to the next one.
                try {
                    if (packet.opcode == -27) {
                        handleHandshake(packet);
                        continue;
                    }
                    connection.listener.onMessage(packet);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
        }
        // Without a global abort, a stop within 500 ms of connectedAt is reported as a failed
        // connect and anything later as a disconnect.
        if (!GameConnection.aborted) {
            if (connection.listener != null) {
                if (System.currentTimeMillis() - connection.connectedAt > 500L) {
                    connection.listener.onDisconnected(connection.isMainSession);
                } else {
                    connection.listener.onConnectFailed(connection.isMainSession);
                }
            }
            if (GameConnection.getSession(connection) != null) {
                GameConnection.disconnectOf(connection);
            }
        }
    }

    private void handleHandshake(Packet packet) throws IOException {
        // Reads a length-prefixed key, then the server name, version and connected flag, in that
        // order.
        byte keyLength = packet.input().readByte();
        connection.key = new byte[keyLength];
        for (int i = 0; i < keyLength; i++) {
            connection.key[i] = packet.input().readByte();
        }
        // each key byte is chained with the previous one
        for (int i = 0; i < connection.key.length - 1; i++) {
            // Each byte becomes the XOR of all raw bytes up to it: raw 1, 2, 4 become 1, 3, 7.
            connection.key[i + 1] ^= connection.key[i];
        }
        // From here on, every command byte, length and payload that run reads is decrypted.
        connection.encrypted = true;
        GameMidlet.serverName = packet.input().readUTF();
        GameMidlet.serverVersion = packet.input().readInt();
        GameMidlet.connected = packet.input().readByte() != 0;
        System.out.println(new StringBuffer("is connectt 2= ").append(GameMidlet.connected).toString());
        // Only the main session starts the game, and only when the server reported connected.
        if (connection.isMainSession && GameMidlet.connected) {
            Game.startGame();
        }
    }
}
