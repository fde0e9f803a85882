package unnamed;

/**
 * The object a code locks: while one is active (GameScreen.activeLock, also the screen's captchaLock)
 * the code entry row is shown. It is a monster to the checks that act on a tapped object.
 */
public class LockedObject extends Monster {
}
