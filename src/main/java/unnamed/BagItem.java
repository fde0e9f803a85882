/*
 * Declares no fields or methods, so it holds no item data.
 */
package unnamed;

public final class BagItem {
}
