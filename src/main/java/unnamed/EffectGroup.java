package unnamed;

/**
 * One entry of the NR_effect record: the image steps of an effect.
 */
public final class EffectGroup {
    public EffectStep[] steps;
}
