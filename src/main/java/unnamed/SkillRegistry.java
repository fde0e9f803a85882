/*
 * Indexes Skill objects by id in one static table, keyed by the boxed short id.
 */
package unnamed;

public final class SkillRegistry {
    public static SyncHashtable registry = new SyncHashtable();

    public static void register(Skill item) {
        registry.put(new Short(item.id), item);
    }

    public static Skill find(short id) {
        return (Skill)registry.get(new Short(id));
    }
}
