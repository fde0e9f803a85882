package unnamed;

/**
 * One spark of a firework burst. px/py is its offset from the burst point (y up), moved by
 * Fireworks along a thrown path under gravity.
 */
public final class Particle {
    public int x;
    public int y;
    public int px;
    public int py;
    public int color;
    public int[] trailX = new int[2];
    public int[] trailY = new int[2];
    public boolean active = true;
    public long lastMoveMs;
    public long moveIntervalMs = 50L;
    public int step;
    public int angle;
    public int velocity;
    public int offsetX;
    public int offsetY;
    public float gravity = 1.0F;

    public Particle(int x, int y, int velocity, int angle, int color) {
        this.x = x;
        this.y = y;
        this.velocity = velocity;
        this.angle = angle;
        this.color = color;
        this.lastMoveMs = System.currentTimeMillis();
    }

    public static void draw(Graphics g, int x, int y, int color) {
        g.setColor(color);
        g.fillRect(x, y, 2, 2);
    }
}
