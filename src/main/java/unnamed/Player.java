package unnamed;

public class Player extends GameState2 {
}
