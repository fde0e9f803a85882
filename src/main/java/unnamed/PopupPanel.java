package unnamed;

/**
 * A popup with its own close command.
 */
public class PopupPanel {
    public Button closeCommand;
}
