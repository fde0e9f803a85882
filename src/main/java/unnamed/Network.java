package unnamed;

/**
 * The request service, Audio, under a second name.
 */
public final class Network extends Audio {
}
