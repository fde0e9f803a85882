package unnamed;

/**
 * The sheet EffectEmitter plays its particles through.
 */
public final class SpriteSheet2 {
    public static SpriteSheet sheet;
}
