/*
 * join is plain concatenation: a null part shows up as the text "null", and nothing is escaped.
 */
package app.text;

/** String joins used by the login poll. */
public final class LevelFormatter {
    private LevelFormatter() {
    }

    /** join("id", "|", "token") gives "id|token". */
    public static String join(String first, String separator, String second) {
        return first + separator + second;
    }
}
