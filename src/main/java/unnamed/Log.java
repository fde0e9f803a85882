/*
 * Prints console lines prefixed with milliseconds since init; before init the prefix counts from
 * the epoch.
 */
package unnamed;

/**
 * Debug output to the console.
 */
public final class Log {
    private static long start;

    public static void init() {
        start = System.currentTimeMillis();
    }

    public static void print(Object message) {
        System.out.println((System.currentTimeMillis() - start) + " " + message);
    }
}
