package unnamed;

/**
 * Image id shown from startFrame for duration ticks of its effect.
 */
public final class EffectStep {
    public short id;
    public byte startFrame;
    public byte duration;
}
