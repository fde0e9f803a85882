package unnamed;

/**
 * The emitters ticked once per update, after the map characters.
 */
public final class Emitter {
    public static ObjectList emitters = new ObjectList("vEmitter");

    public final void tick() {
    }
}
