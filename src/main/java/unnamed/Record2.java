/*
 * Plain mutable record of label, note, position, size, count and title, with index starting at -1.
 */
package unnamed;

public final class Record2 {
    public String label;
    public String note;
    public int posX;
    public int posY;
    public int count;
    public int index;
    public short width;
    public short height;
    public String title;

    public Record2() {
        index = -1;
    }
}
