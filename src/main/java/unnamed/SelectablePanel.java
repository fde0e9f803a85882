package unnamed;

public class SelectablePanel {
}
