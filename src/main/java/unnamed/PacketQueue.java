/*
 * A first-in, first-out list between the threads that push packets and the one thread that runs
 * run. push appends under the list's lock and wakes the waiting sender. run takes the oldest
 * packet under the lock but sends it outside the lock, so a push never waits on a send. The loop
 * ends when the owner is no longer ready or when the thread is interrupted.
 */
package unnamed;

import java.util.Vector;

/**
 * The send queue: its thread hands each queued packet to the connection while it is connected.
 */
final class PacketQueue implements Runnable {
    private final GameConnection owner;
    private final Vector packets = new Vector();

    PacketQueue(GameConnection owner) {
        this.owner = owner;
    }

    public final void push(Packet packet) {
        synchronized (this.packets) {
            this.packets.addElement(packet);
            this.packets.notifyAll();
        }
    }

    static Vector getVector(PacketQueue queue) {
        return queue.packets;
    }

    public final void run() {
        while (this.owner.isReady()) {
            Packet packet;
            synchronized (this.packets) {
                if (this.packets.isEmpty()) {
                    try {
                        // The wait lasts at most a second, then continue checks isReady again, so
                        // the thread notices a disconnect within about a second even when nothing
                        // is queued.
                        this.packets.wait(1000L);
                    } catch (InterruptedException e) {
                        return;
                    }
                    continue;
                }
                packet = (Packet) this.packets.elementAt(0);
                this.packets.removeElementAt(0);
            }
            GameConnection.sendVia(this.owner, packet);
        }
    }
}
