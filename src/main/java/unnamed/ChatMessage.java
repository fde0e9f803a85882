/*
 * Holds one chat or system message and a shared list of them. addMessage keeps the list unique by
 * messageId, prunes fully read entries while scanning and caps the list at 20. paint draws an
 * entry according to messageType and channel, and tick refreshes the age it shows from a timestamp
 * in seconds.
 */
package unnamed;

import main.Game;

public final class ChatMessage implements EventListener {
    public int messageId;
    public int messageType;
    public int senderId;
    public String senderName;
    public long timestamp;
    public String[] lines;
    public byte priority;
    public byte channel;
    /**
     * Age in seconds, recomputed by tick and shown by paint.
     */
    private int elapsedSeconds;
    public int readCount, maxCount;
    public String[] options;
    public static ObjectList messageList = new ObjectList("v Message");

    /**
     * A message with a known id replaces the old one in place, or at the front when prepend is
     * set, and returns before pruning finishes or the cap is checked. Otherwise, position -1
     * appends and any other value inserts at the front.
     */
    public static void addMessage(ChatMessage message, int position, boolean prepend) {
        ChatMessage existing;
        for (int i = 0; i < messageList.size(); i++) {
            existing = (ChatMessage) messageList.elementAt(i);
            if (existing.messageId == message.messageId) {
                messageList.removeElement(existing);
                if (!prepend) {
                    messageList.insertElementAt(message, i);
                    return;
                }
                messageList.insertElementAt(message, 0);
                return;
            }
            // Entries with a nonzero maxCount whose readCount has reached it are dropped; i--
            // makes the loop check the element that moved into this index.
            if (existing.maxCount != 0 && existing.readCount == existing.maxCount) {
                messageList.removeElement(existing);
                i--;
            }
        }
        if (position == -1) {
            messageList.addElement(message);
        } else {
            messageList.insertElementAt(message, 0);
        }
        // Only the last element is removed, which is enough because each call adds at most one.
        if (messageList.size() > 20) messageList.removeElementAt(messageList.size() - 1);
    }

    public final void paint(Graphics g, int offsetX, int offsetY) {
        Fonts drawFont = Fonts.fontDefault;
        if (this.channel == 0) { drawFont = Fonts.fontNormal;}
        else if (this.channel == 1) { drawFont = Fonts.fontHighlight; }
        else if (this.channel == 2) { drawFont = Fonts.fontSystem; }
        // Type 0 needs at least one line; extra lines show as "..." after the first.
        if (this.messageType == 0) {
            drawFont.drawString(g, this.senderName, offsetX + 3, offsetY + 1, 0);
            if (this.priority == 0) {
                Fonts.fontSmall.drawString(g, this.lines[0] + (this.lines.length > 1 ? "..." : ""), offsetX + 3, offsetY + 11, 0);
            } else {
                Fonts.fontSmallAlt.drawString(g, this.lines[0] + (this.lines.length > 1 ? "..." : ""), offsetX + 3, offsetY + 11, 0);
            }
            Fonts.fontSmall.drawString(g, Strings.formatTime(this.elapsedSeconds) + " " + Texts.ago, offsetX + GameScreen.listWidth - 3, offsetY + 1, 1);
        }
        if (this.messageType == 1) {
            drawFont.drawString(g, this.senderName + " (" + this.readCount + "/" + this.maxCount + ")", offsetX + 3, offsetY + 1, 0);
            Fonts.fontInfo.drawString(g, Texts.lastLabel + " " + Strings.formatTime(this.elapsedSeconds) + " " + Texts.ago, offsetX + 3, offsetY + 11, 0);
        }
        if (this.messageType == 2) {
            drawFont.drawString(g, this.senderName, offsetX + 3, offsetY + 1, 0);
            Fonts.fontInfo.drawString(g, Texts.systemMessage, offsetX + 3, offsetY + 11, 0);
        }
    }

    public final void onEvent(int eventType, Object eventData) {}

    public final void tick() {
        // A zero timestamp means no time is known, so the previous age is kept.
        if (this.timestamp == 0L) return;
        this.elapsedSeconds = (int)(System.currentTimeMillis() / 1000L - this.timestamp);
    }
}
