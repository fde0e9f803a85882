/*
 * Plain item record; maxLevel starts at 50, while level and flags start at 0.
 */
package unnamed;

public final class ItemData {
    public int id, count;
    public String name = "", description = "";
    public int price;
    public String iconName;
    public int level = 0, maxLevel = 50;
    public String category;
    public int type, flags = 0;
}
