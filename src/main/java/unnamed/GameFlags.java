package unnamed;

/**
 * Other name of Game's static state.
 */
public class GameFlags extends main.Game {
}
