package unnamed;

/**
 * Character part drawing reads the part table loaded from NR_part.
 */
public final class PartRenderer {

    /** Hands the part table, complete or not, to the readers that draw characters from it. */
    public static void init() {
        GameScreen.characterParts = GameScreen.parts;
        GameScreen.rms = GameScreen.parts;
    }
}
