/*
 * Pairs a count with a SkillTemplate array; nothing here keeps the two consistent.
 */
package unnamed;

public final class ItemList {
    public int count;
    public SkillTemplate[] items;
}
