package unnamed;

public class HudSlot extends ScrollView {
}
