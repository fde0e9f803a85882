package unnamed;

/**
 * One entry of the NR_dart record, shared by Dart and Missile. speed is in 1/1024 px per
 * sub-step, subSteps the sub-steps per update, trailChance the percent odds of a trail flash.
 * The short arrays hold image ids by trail point age: frontTrail the front trail (its length
 * is the trail length), backTrail the back trail, evenFlash and oddFlash the two flash images.
 * headFrames and bodyFrames are [frame][direction] image ids of the head and the body drawn
 * over it.
 */
public final class ProjectileInfo {
    public int trailChance;
    public int speed;
    public short subSteps;
    public short[] frontTrail;
    public short[] backTrail;
    public short[] evenFlash;
    public short[] oddFlash;
    public short[][] headFrames;
    public short[][] bodyFrames;
}
