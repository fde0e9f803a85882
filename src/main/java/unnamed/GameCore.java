package unnamed;

public class GameCore extends GameState2 {
}
