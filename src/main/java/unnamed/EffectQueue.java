package unnamed;

/**
 * The world effects in play. tick runs once per update; each paint pass draws the effects of
 * its layer.
 */
public final class EffectQueue {
    private static ObjectList effects = new ObjectList("vEffects");

    public static void enqueue(Effect effect) {
        effects.addElement(effect);
    }

    public static void tick() {
        for (int i = effects.size() - 1; i >= 0; i--) {
            if (!((Effect) effects.elementAt(i)).tick()) {
                effects.removeElementAt(i);
            }
        }
    }

    public static void paintBack(Graphics g) {
        paint(g, 0);
    }

    public static void paintMiddle(Graphics g) {
        paint(g, 1);
    }

    public static void paintFront(Graphics g) {
        paint(g, 2);
    }

    private static void paint(Graphics g, int layer) {
        for (int i = 0; i < effects.size(); i++) {
            Effect effect = (Effect) effects.elementAt(i);
            if (effect.layer == layer) {
                effect.paint(g);
            }
        }
    }
}
