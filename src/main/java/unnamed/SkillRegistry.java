package unnamed;

public final class SkillRegistry {
    public static SyncHashtable registry = new SyncHashtable();

    public static void register(ShopItem item) {
        registry.put(new Short(item.id), item);
    }

    public static ShopItem find(short id) {
        return (ShopItem)registry.get(new Short(id));
    }
}
