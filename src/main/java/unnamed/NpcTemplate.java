package unnamed;

/**
 * Template shared by the monsters and NPCs of one type.
 */
public final class NpcTemplate {
    public int id;
    public int kind;
    public String name;
    public int cooldownMs;
}
