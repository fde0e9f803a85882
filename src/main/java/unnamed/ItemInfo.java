package unnamed;

/**
 * Item entry. A quantity of zero or less is stored as 1.
 */
public final class ItemInfo {
    public int    itemId;
    public String name;
    public String description;
    public short  category;
    public int    quantity;
    public int    progress;
    public short  level;
    public int    cooldown;
    public int    scale;
    public int    posX;
    public int    posY;
    public int    width;
    public int    height;
    public long   createdMillis;
    public int    leftStyle;
    public int    rightStyle;
    
    public ItemInfo(int itemId, short category, String name, String description, int quantity, short level) {
    	this.scale   = 1;
        new ObjectList("vecInfo chientruong");
        this.itemId        = itemId;
        this.category      = category;
        this.name = name;
        this.description = description;
        this.level         = level;
        this.createdMillis = main.Game.currentMillis;
        if ((this.quantity = quantity) <= 0)
            this.quantity = 1;
        this.progress = 0;
        this.cooldown = 0;
        this.width    = 4;
        this.height   = 6;
    }
    
    /**
     * Changes only itemId, posX and posY. The other fields keep their values.
     */
    public final void setState(int itemId, int max, int quantity) {
        this.itemId = itemId;
        this.posX   = max;
        this.posY   = quantity;
    }
}
