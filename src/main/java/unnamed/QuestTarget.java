package unnamed;

/**
 * The kill count of the character's current quest step, shown under the name of a quest monster
 * (kind 4) as progress/goal.
 */
public final class QuestTarget {
    public int progress;
    public int goal;
}
