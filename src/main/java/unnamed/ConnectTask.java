/*
 * Opens a connection for a GameConnection on its own thread. It creates the socket session, takes
 * its streams, and starts the queue sender and PacketReader threads. It then writes a handshake
 * packet with opcode -27 directly and calls onConnectOK. If any exception occurs, it pauses 500
 * ms, then closes and calls onConnectFailed, unless the static aborted flag was set in the
 * meantime or no listener is set.
 */
package unnamed;

final class ConnectTask implements Runnable {
    private final String host;
    private int port;
    final GameConnection owner;

    ConnectTask(GameConnection owner, String host, int port) {
        this.owner = owner;
        this.host = host;
        this.port = port;
    }

    public final void run() {
        // Cleared before the timeout thread starts, so an earlier abort cannot suppress this
        // attempt's failure callback at the check below.
        GameConnection.aborted = false;
        (new Thread(new ConnectTimeout(this))).start();
        this.owner.connecting = true;
        GameConnection.connected = true;

        try {
            // The session must be stored first, because the next lines read it back through
            // getSession.
            GameConnection.setSession(this.owner, new SocketSession(this.host, this.port));
            GameConnection.setOutput(this.owner, GameConnection.getSession(this.owner).openOutput());
            this.owner.input = GameConnection.getSession(this.owner).openInput();
            this.owner.senderThread = new Thread(GameConnection.getQueue(this.owner));
            this.owner.senderThread.start();
            this.owner.readerThread = new Thread(new PacketReader(this.owner));
            this.owner.readerThread.start();
            this.owner.connectedAt = System.currentTimeMillis();
            GameConnection.sendVia(this.owner, new Packet((byte)-27));
            this.owner.connecting = false;
            this.owner.listener.onConnectOK(this.owner.isMainSession);
        } catch (Exception e) {
            try {
                Thread.sleep(500L);
            } catch (InterruptedException ignored) {
            }

            if (!GameConnection.aborted && this.owner.listener != null) {
                this.owner.close();
                this.owner.listener.onConnectFailed(this.owner.isMainSession);
            }
        }

    }
}
