package unnamed;

/**
 * The three image ids of an arrow (NR_arrow): straight, diagonal and vertical.
 */
public final class SpriteSheet3 {
    public short[] values = new short[3];
}
