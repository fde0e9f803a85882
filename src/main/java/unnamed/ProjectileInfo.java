package unnamed;

/**
 * One entry of the NR_dart record, shared by Dart and Missile. speed is in 1/1024 px per
 * sub-step, frameDelay the sub-steps per update, trailChance the percent odds of a trail flash.
 * The short arrays hold image ids by trail point age: frameSequence the front trail (its length
 * is the trail length), offsetXs the back trail, offsetYs and layers the two flash images.
 * hitFrames and effectFrames are [frame][direction] image ids of the head and the body drawn
 * over it.
 */
public final class ProjectileInfo {
    public int trailChance;
    public int speed;
    public short frameDelay;
    public short[] frameSequence;
    public short[] offsetXs;
    public short[] offsetYs;
    public short[] layers;
    public short[][] hitFrames;
    public short[][] effectFrames;
}
