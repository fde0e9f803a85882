/*
 * Four shared layers, each an ordered list of EffectData. update advances each entry and drops
 * finished ones; paint draws them in insertion order, so later additions appear over earlier ones.
 */
package unnamed;

/**
 * The spawned effects painted at one depth of the scene.
 */
public final class EffectLayer {
    public static EffectLayer back = new EffectLayer();
    public static EffectLayer middle = new EffectLayer();
    public static EffectLayer front = new EffectLayer();
    public static EffectLayer top = new EffectLayer();
    ObjectList items = new ObjectList("vEffectLayer");

    public final void paint(Graphics g) {
        for (int i = 0; i < this.items.size(); i++) {
            ((EffectData) this.items.elementAt(i)).paint(g);
        }
    }

    final void update() {
        // Walks backwards so that removing index i does not shift the entries still to be visited.
        for (int i = this.items.size() - 1; i >= 0; i--) {
            if (!((EffectData) this.items.elementAt(i)).tick()) {
                this.items.removeElementAt(i);
            }
        }
    }
}
