package unnamed;

public class Point2 {
    public int index;
    public int row;
    public int column;

    public Point2(int row, int column) {
        this.row = row;
        this.column = column;
    }
}
