package unnamed;

/**
 * Base of the objects the frame loop ticks and paints, and holder of their lists: chat bubbles
 * sit in tickQueue (ticked, painted by paintBubbles over the screen), darts in effectQueue
 * (ticked, painted with the world).
 */
public abstract class EventQueues {
    public static ObjectList tickQueue = new ObjectList("vTick");
    public static ObjectList pendingRemovals = new ObjectList("vRemove");
    public static ObjectList backgroundList = new ObjectList("vBackground");
    public static ObjectList foregroundList = new ObjectList("vForeground");
    public static ObjectList effectQueue = new ObjectList("vEffect");
    public static ObjectList extraList = new ObjectList("vExtra");
    public static ObjectList highPriority = new ObjectList("vHigh");
    public static ObjectList lowPriority = new ObjectList("vLow");

    public void tick() {
        update();
    }

    public void update() {
    }

    public void paint(Graphics g) {
        render(g);
    }

    public void render(Graphics g) {
    }

    public void paintTop(Graphics g) {
    }

    /** Chat bubbles are drawn in screen coordinates, after the screen itself. */
    public static void paintBubbles(Graphics g) {
        for (int i = 0; i < tickQueue.size(); i++) {
            EventQueues bubble = (EventQueues) tickQueue.elementAt(i);
            if (bubble instanceof ChatBubble) {
                bubble.paint(g);
            }
        }
    }
}
