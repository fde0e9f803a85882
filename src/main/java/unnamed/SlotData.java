/*
 * Holds one slot's plain state; a new slot starts visible, unlocked and unselected, with both
 * offsets at -999 rather than 0.
 */
package unnamed;

public final class SlotData {
    public int type;
    public int count;
    public int offsetX;
    public int offsetY;
    public int baseX;
    public int baseY;
    public int shiftX;
    public int shiftY;
    public int level;
    public boolean visible;
    public boolean locked;
    public boolean selected;
    public GameCharacter owner;

    public SlotData() {
        this.offsetX = -999;
        this.offsetY = -999;
        this.visible = true;
        this.locked = false;
        this.selected = false;
    }
}
