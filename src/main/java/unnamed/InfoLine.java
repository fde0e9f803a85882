/*
 * Declares a class with no members.
 */
package unnamed;

public final class InfoLine {
}
