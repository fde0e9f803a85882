package unnamed;

/**
 * A status that a character can carry (GameScreen.statusEffects), with its data.
 */
public final class StatusEffect {
    public byte type;
    public Object data;
}
