package unnamed;

/**
 * Vertical scroll view over a list of rows. scrollPos is where the keys want the view to be;
 * scrollOffset follows it a quarter of the way each update and is what the painter translates by.
 */
public class ScrollView {
    public int count;
    public int rowHeight;
    public int x;
    public int y;
    public int width;
    public int height;
    public int scrollPos;
    public int scrollOffset;
    public int maxPosition;
    public boolean finished;
    public int keyState0;
    public int keyState1;
    public int keyState2;
    public int keyState3;
    public int keyState4;
    public int keyState5;
    public int keyState6;
    public int keyState7;
    public int keyState8;
    public int keyState9;
    public int keyState10;
    public int keyState11;

    public final void setup(int count, int rowHeight, int x, int y, int width, int height) {
        this.count = count;
        this.rowHeight = rowHeight;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.maxPosition = count * rowHeight - height;
        if (this.maxPosition < 0) {
            this.maxPosition = 0;
        }
        this.scrollPos = 0;
        this.scrollOffset = 0;
        this.finished = false;
    }

    public final void update() {
        if (this.scrollOffset != this.scrollPos) {
            int delta = (this.scrollPos - this.scrollOffset) >> 2;
            if (delta == 0) {
                delta = this.scrollPos > this.scrollOffset ? 1 : -1;
            }
            this.scrollOffset += delta;
        }
        this.finished = this.maxPosition > 0 && this.scrollOffset >= this.maxPosition;
    }

    /** Small screens jump straight to the wanted position. */
    public final void step() {
        this.scrollOffset = this.scrollPos;
    }
}
