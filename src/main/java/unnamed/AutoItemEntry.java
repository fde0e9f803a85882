package unnamed;

/**
 * An item the auto-play uses by itself, by item type and id.
 */
public final class AutoItemEntry {
    public int type;
    public int id;

    public AutoItemEntry(int type, int id) {
        this.type = type;
        this.id = id;
    }
}
