/*
 * Declares no fields or methods; instances carry no data at all.
 */
package unnamed;

public final class AudioClip {
}
