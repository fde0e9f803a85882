package main;

/**
 * Other name of Game's static state.
 */
public class instance extends Game {
}
