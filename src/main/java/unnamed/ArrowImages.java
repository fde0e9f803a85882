package unnamed;

/**
 * The three image ids of an arrow (NR_arrow): straight, diagonal and vertical.
 */
public final class ArrowImages {
    public short[] imageIds = new short[3];
}
