package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

/**
 * The socket of one connection and its two streams.
 */
final class SocketSession {
    SocketConnection socket;

    SocketSession(String host, int port) throws IOException {
        this.socket = (SocketConnection) Connector.open("socket://" + host + ":" + port);
    }

    final DataOutputStream openOutput() throws IOException {
        return this.socket.openDataOutputStream();
    }

    final DataInputStream openInput() throws IOException {
        return this.socket.openDataInputStream();
    }

    final void close() throws IOException {
        this.socket.close();
        this.socket = null;
    }

    // Closing the socket is what aborts a blocked connect or read.
    final void abort() throws IOException {
        this.close();
    }
}
