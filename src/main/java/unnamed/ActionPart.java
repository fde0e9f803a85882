package unnamed;

/**
 * One timed part of a skill's ActionPattern: frames startFrame..endFrame drawn at the
 * offset, moving by speedX/speedY, after delay for duration ticks.
 */
public final class ActionPart {
    public byte type;
    public short startFrame;
    public short endFrame;
    public short offsetX;
    public short offsetY;
    public short speedX;
    public short speedY;
    public short delay;
    public short duration;
    public short width;
    public short height;
    public short color;
    public short flags;
}
