package unnamed;

/**
 * Sound cues of menus, buttons and hits. The client carries no sound files, so they play nothing.
 */
public final class SoundCues {

    public static void show() {
    }

    public static void refresh() {
    }

    public static void close() {
    }

    public static void clearMenus() {
    }

    public static void onButtonPressed() {
    }
}
