/*
 * Static string helpers built on plain concatenation or a caller's builder.
 */
package text;

/** String joins used by the player's labels and track ids. */
public final class LevelFormatter {
    private LevelFormatter() {
    }

    /** appendNumber(2, "alsavel-subtitle-") gives "alsavel-subtitle-2". */
    public static String appendNumber(int number, String prefix) {
        return prefix + number;
    }

    public static String concat(String first, String second, String third) {
        // concat("a", "b", "c") gives "abc", and a null part becomes "null".
        return first + second + third;
    }

    /** append(builder, "ab", "c") gives "abc", built on the given builder. */
    public static String append(StringBuilder builder, String first, String second) {
        // The builder is mutated, and its whole content is returned, so a builder already holding
        // "x" gives "xabc".
        return builder.append(first).append(second).toString();
    }
}
