/*
 * Holds one bar's state as plain public fields: the constructor starts both values at zero, stamps
 * createdMillis and sets a fixed 4 by 6 size, and setState later moves the bar and swaps its item
 * without touching names, values or max.
 */
package unnamed;

/**
 * The boss bar (message 58): the two sides' names and values against max. A max of zero or
 * less is stored as 1.
 */
public final class BossBar {
    public int    itemId;
    public String leftName;
    public String rightName;
    public short  category;
    public int    max;
    public int    leftValue;
    public short  seconds;
    public int    rightValue;
    public int    scale;
    public int    posX;
    public int    posY;
    public int    width;
    public int    height;
    public long   createdMillis;
    public int    leftStyle;
    public int    rightStyle;
    
    public BossBar(int itemId, short category, String leftName, String rightName, int max, short seconds) {
    	this.scale   = 1;
        new ObjectList("vecInfo chientruong");
        this.itemId        = itemId;
        this.category      = category;
        this.leftName = leftName;
        this.rightName = rightName;
        this.seconds       = seconds;
        // Time taken once per frame by the game loop rather than a fresh clock read, so bars made
        // in the same frame share one stamp.
        this.createdMillis = main.Game.currentMillis;
        if ((this.max = max) <= 0)
            this.max = 1;
        this.leftValue = 0;
        this.rightValue = 0;
        this.width    = 4;
        this.height   = 6;
    }
    
    public final void setState(int itemId, int x, int y) {
        this.itemId = itemId;
        this.posX   = x;
        this.posY   = y;
    }
}
