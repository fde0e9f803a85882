/*
 * Declares no fields or methods; a bare, public, non-final type.
 */
package unnamed;

public class ScreenObject {
}
