package unnamed;

/**
 * Ticks the two event queues once per update, the high priority one first.
 */
public final class QueueTicker {

    public static void tick() {
        for (int i = 0; i < EventQueues.highPriority.size(); i++) {
            ((EventQueues) EventQueues.highPriority.elementAt(i)).tick();
        }
        for (int i = 0; i < EventQueues.lowPriority.size(); i++) {
            ((EventQueues) EventQueues.lowPriority.elementAt(i)).tick();
        }
    }
}
