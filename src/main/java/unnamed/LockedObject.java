package unnamed;

/**
 * A map object that opens only with a code; while one is active (GameScreen.activeLock) the code
 * entry row is shown.
 */
public class LockedObject extends Command2 {
    public int x;
    public int y;
    public int width = 24;
    public int height = 24;
    public boolean open;

    public int getScore() {
        return x;
    }

    public int getLives() {
        return y;
    }

    public int getLevel() {
        return width;
    }

    public int getTime() {
        return height;
    }

    public void update() {
    }

    public void paint(Graphics g) {
        if (!open) {
            g.setColor(0x808080);
            g.fillRect(x - width / 2, y - height, width, height);
        }
    }

    public void reset() {
        open = false;
    }

    public boolean isGameOver() {
        return open;
    }

    public void onSelected() {
        GameScreen.getInstance().activeLock = this;
    }
}
