/*
 * Keeps one shared session, created with no username. endWait clears both the static ready flag
 * and that session's active flag. logout and findPath only pass the call on to RequestService and
 * HintManager.
 */
package unnamed;

/**
 * The logged-in user's session: a wait for the server's answer, and the route between maps.
 */
public final class LoginSession {
    private static LoginSession instance = new LoginSession(null);
    public static boolean ready;
    public String username;
    public boolean active;

    public LoginSession(String username) {
        this.username = username;
    }

    public static LoginSession getInstance() {
        return instance;
    }

    /**
     * Clears only this session's active flag. The username and the static ready flag stay as they
     * are.
     */
    public final void reset() {
        this.active = false;
    }

    public static void endWait() {
        ready = false;
        instance.active = false;
    }

    public static void logout() {
        RequestService.getInstance().sendLogout();
    }

    public static ObjectList findPath(int fromMap, int toMap) {
        return HintManager.findRoute(fromMap, toMap);
    }
}
