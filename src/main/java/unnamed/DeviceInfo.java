package unnamed;

public final class DeviceInfo {
    // Set by the canvas once a letter key arrives.
    public static boolean hasQwerty;
}
