package unnamed;

/**
 * A reward type; '#' in displayFormat stands for the amount.
 */
public final class RewardType {
    public String displayFormat;
}
