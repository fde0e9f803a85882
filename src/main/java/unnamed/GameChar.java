package unnamed;

public class GameChar extends GameState2 {
}
