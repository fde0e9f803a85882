package unnamed;

public final class ItemType2 {
    public byte kind;
    public String label;
    public int level;
    public int priority;
    public int mode;
    public int count;
    public String[] names;
    public ShopItem[] items;
    public String description;

    public final boolean isMode2() {
        return this.mode == 2;
    }

    public final boolean isMode3() {
        return this.mode == 3;
    }

    public final boolean isMode4() {
        return this.mode == 4;
    }
}
