package unnamed;

/**
 * The sheet EffectEmitter plays its particles through.
 */
public final class EmitterSheet {
    // The client names no art for it: a blank sheet of four frames.
    public static SpriteSheet sheet = new SpriteSheet(MapScreen.slotIcon, 16, 4);
}
