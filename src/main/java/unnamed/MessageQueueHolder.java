package unnamed;

/**
 * Holds the message list (ChatMessage.messageList) and keeps the elapsed time of its entries
 * current, once a frame.
 */
public final class MessageQueueHolder {
    private static MessageQueueHolder instance;

    public static MessageQueueHolder getInstance() {
        if (instance == null) {
            instance = new MessageQueueHolder();
        }
        return instance;
    }

    public final void update() {
        for (int i = 0; i < ChatMessage.messageList.size(); i++) {
            ((ChatMessage) ChatMessage.messageList.elementAt(i)).tick();
        }
    }
}
