package unnamed;

/**
 * The current map under the name the movement code uses.
 */
public final class TileMap extends Colors {
}
