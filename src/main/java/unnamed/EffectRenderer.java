/*
 * Each spawn method appends to one fixed layer: static to back, moving to middle, orbit to front
 * and burst to top, whatever the effect's own kind field holds.
 */
package unnamed;

/**
 * Puts spawned effects on their layer by kind and advances them once per update.
 */
public final class EffectRenderer {

    public static void spawnStatic(EffectData effect) {
        EffectLayer.back.items.addElement(effect);
    }

    public static void spawnMoving(EffectData effect) {
        EffectLayer.middle.items.addElement(effect);
    }

    public static void spawnOrbit(EffectData effect) {
        EffectLayer.front.items.addElement(effect);
    }

    public static void spawnBurst(EffectData effect) {
        EffectLayer.top.items.addElement(effect);
    }

    /**
     * Steps the layers back to top; each layer removes its effects whose tick returns false.
     */
    public static void update() {
        EffectLayer.back.update();
        EffectLayer.middle.update();
        EffectLayer.front.update();
        EffectLayer.top.update();
    }
}
