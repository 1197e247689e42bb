/*
 * Holds one static mapping from a search keyboard mode to a key-set index, with no instances.
 */
package modes;

/** Keyboard modes of the search screen. */
public final class LevelUtil {
    private LevelUtil() {
    }

    /** Mode 1, 2 or 3 (lower case, upper case, symbols) gives the key set 0, 1 or 2; others -1. */
    public static int modeKind(int mode) {
        return mode >= 1 && mode <= 3 ? mode - 1 : -1;
    }
}
