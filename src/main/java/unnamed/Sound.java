package unnamed;

/**
 * The request service, Audio, under a third name.
 */
public final class Sound extends Audio {
}
