package unnamed;

/**
 * A reward type; '#' in displayFormat stands for the amount.
 */
public final class ItemType {
    public String displayFormat;
}
