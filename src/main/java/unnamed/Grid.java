package unnamed;

public final class Grid {
    public int width;
    public int height;
    public TileCell[] firstRow;
    public TileCell[] secondRow;
}
