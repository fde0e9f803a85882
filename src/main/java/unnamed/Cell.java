package unnamed;

public final class Cell
{
    public int x;
    public int y;
    public int[] path;
    
    public Cell(final int x, final int y, final int[] path) {
        this.x = x;
        this.y = y;
        this.path = path;
    }
}
