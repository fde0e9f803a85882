/*
 * Holds one item's catalog data. The constructor passes name and description through
 * MathUtil.normalizeText before storing them. FloatingItem reads type and iconId from it and
 * treats type 22 as special.
 */
package unnamed;

public final class ItemTemplate {
	public short id;
	public byte type;
	public byte level;
	public String name;
	public String description;
	public short iconId;
	public short animId;
	public boolean stackable;
	public int price;
	
	public ItemTemplate(short id, byte type, byte level, String name, String description, int price, short iconId, short animId, boolean stackable) {
        this.id          = id;
        this.type        = type;
        this.level       = level;
        this.name        = name;
        this.name        = MathUtil.normalizeText(this.name);
        this.description = description;
        this.description = MathUtil.normalizeText(this.description);
        this.price       = price;
        this.iconId      = iconId;
        this.animId      = animId;
        this.stackable   = stackable;
    }
}
