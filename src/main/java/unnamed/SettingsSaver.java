package unnamed;

/**
 * Keeps the settings that GameScreen reads back when it starts: the joystick mode ("analog") and
 * whether chat is shown ("viewchat").
 */
public final class SettingsSaver {
    public static int mode = GameScreen.analogMode;

    public static void save(int mode) {
        RecordStorage.saveByte("analog", mode);
        RecordStorage.saveByte("viewchat", GameScreen.chatVisible ? 1 : 0);
    }
}
