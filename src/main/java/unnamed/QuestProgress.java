package unnamed;

/**
 * The quest the character is on (id) and the step of it reached.
 */
public final class QuestProgress {
    public byte id;
    public int step;
    
}
