/*
 * Maps levels 1 to 5, lowest to highest, to fixed uppercase names. Any other value gives the
 * four-letter text "null" rather than a null reference, so callers always get a string.
 */
package format;

/** Names a subtitle height level (1..5) that has no label of its own. */
public final class LevelFormatter {
    private LevelFormatter() {
    }

    public static String format(int level) {
        switch (level) {
            case 1:
                return "VERY_LOW";
            case 2:
                return "LOW";
            case 3:
                return "MIDDLE";
            case 4:
                return "HIGH";
            case 5:
                return "VERY_HIGH";
            default:
                return "null";
        }
    }
}
