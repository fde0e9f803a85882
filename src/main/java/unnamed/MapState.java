package unnamed;

/**
 * The current map under the name the input code uses.
 */
public final class MapState extends Colors {
}
