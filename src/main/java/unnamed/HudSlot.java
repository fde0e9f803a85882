package unnamed;

public class HudSlot extends Animation {
}
