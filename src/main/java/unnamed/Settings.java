/*
 * Holds a single static boolean flag, shown, shared across the program.
 */
package unnamed;

public final class Settings {
    public static boolean shown;
}
