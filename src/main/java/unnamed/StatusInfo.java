package unnamed;

/**
 * Plain holder pairing a byte flag with an int count.
 */
public final class StatusInfo {
    public byte flag;
    public int count;
    
}
