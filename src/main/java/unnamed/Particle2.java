package unnamed;

public class Particle2 extends Point2 {

    public Particle2(int row, int column) {
        super(row, column);
    }
}
