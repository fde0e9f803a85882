/*
 * Holds an x, y point set at construction and an age that starts at zero.
 */
package unnamed;

public class TrailPoint {
    public int age;
    public int x;
    public int y;

    public TrailPoint(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
