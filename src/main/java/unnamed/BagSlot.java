/*
 * Declares no fields or methods, so it holds no slot data.
 */
package unnamed;

public final class BagSlot {
}
