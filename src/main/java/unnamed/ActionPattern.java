/*
 * A pattern id and height with two rows of timed ActionParts.
 */
package unnamed;

public final class ActionPattern {
    public int id;
    public int height;
    public ActionPart[] firstRow;
    public ActionPart[] secondRow;
}
