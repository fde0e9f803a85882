package unnamed;

/**
 * An NPC talk request waiting for its answer: begin() is called as the request goes out, and the
 * NPC's speech or prompt (ChatBubble) ends the wait. The fire key does not walk meanwhile.
 */
public final class Dialog {
    public static boolean active;

    public static void begin() {
        active = true;
    }
}
