package unnamed;

/**
 * A spawned effect: image imageId drawn at each vertex of the current frame, moving by
 * speedX/speedY per update until duration updates have passed. kind picks the spawner.
 */
public final class EffectData {
    public int kind;
    public int x;
    public int y;
    public int speedX;
    public int speedY;
    public int duration;
    public int age;
    public short imageId;
    public Frame[] frames;

    public EffectData(int kind, int x, int y, int speedX, int speedY, int duration, int delay, short imageId, Frame[] frames) {
        this.kind = kind;
        this.x = x;
        this.y = y;
        this.speedX = speedX;
        this.speedY = speedY;
        this.duration = duration;
        this.age = -delay;
        this.imageId = imageId;
        this.frames = frames;
    }

    public EffectData(int kind, int x, int y, int speedX, Frame frame, int duration, short imageId, short delay) {
        this(kind, x, y, speedX, 0, duration, delay, imageId, new Frame[] {frame});
    }

    /** Returns false once the effect has run its course. */
    public final boolean tick() {
        this.age++;
        if (this.age > 0) {
            this.x += this.speedX;
            this.y += this.speedY;
        }
        return this.age < this.duration;
    }

    public final void paint(Graphics g) {
        if (this.age < 0 || this.frames == null || this.frames.length == 0) {
            return;
        }
        Frame frame = this.frames[this.age % this.frames.length];
        if (frame == null || frame.vertexX == null || frame.vertexY == null) {
            return;
        }
        for (int i = 0; i < frame.vertexX.length && i < frame.vertexY.length; i++) {
            ImageDrawer.draw(g, this.imageId, this.x + frame.vertexX[i], this.y + frame.vertexY[i], 0, 3);
        }
    }
}
