package unnamed;

/**
 * One inventory slot: the item's template, how many and which bag slot.
 */
public final class Item {
    // Width of the item info panel; its texts wrap 20 px narrower
    public static int infoPanelWidth = 200;

    public ItemTemplate def;
    public int quantity;
    public int slot;
}
