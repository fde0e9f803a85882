package unnamed;

/**
 * Posts an effect by id, either at a world point or following a character, played loops times.
 */
public final class Effects {

    public static void post(int effectId, int x, int y, int loops) {
        EffectQueue.enqueue(new Effect(effectId, x, y, 2, loops, 1));
    }

    public static void post(int effectId, GameCharacter target, int loops) {
        Effect effect = new Effect(effectId, target.posX, target.posY, 2, loops, 1);
        effect.target = target;
        EffectQueue.enqueue(effect);
    }
}
