package unnamed;

/**
 * The in-game HUD panel: the action menu of the focused unit and the requested menu page.
 */
public class Hud {
    public ObjectList actionMenu = new ObjectList("vActionMenu");
    public int requestedPage = -1;
    public Object focus;

    public final void setFocus(Object target) {
        focus = target;
    }

    // The action menu is built again for the new focus.
    public final void refresh() {
        actionMenu.removeAllElements();
    }

    // The client carries no sound files.
    public static void playSound(int id) {
    }
}
