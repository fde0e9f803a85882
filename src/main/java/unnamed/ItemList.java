package unnamed;

public final class ItemList {
    public int count;
    public ItemType2[] items;
}
