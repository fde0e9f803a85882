package unnamed;

/**
 * A panel of pending entries; ready once they are all handled.
 */
public class SelectablePanel {
    public boolean ready;
    public int count;
}
