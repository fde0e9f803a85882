package unnamed;

/**
 * A spot that runs its owner's handler when the player reaches it; a trigger owns itself unless
 * it is part of a larger one.
 */
public final class Trigger {
    public Trigger owner = this;
    public Runnable handler;
}
