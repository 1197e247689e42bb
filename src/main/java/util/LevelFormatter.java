/*
 * Static helpers for indexing a list from its end, prefixing numbers and delegating layout
 * inflation.
 */
package util;

import java.util.List;

/** Small list and text helpers shared by views and adapters. */
public final class LevelFormatter {

    private LevelFormatter() {
    }

    /** The element {@code fromEnd} places from the end of the list: 1 is the last one. */
    public static Object getFromEnd(int fromEnd, List<?> list) {
        // getFromEnd(1, [a, b, c]) gives c and 3 gives a. A fromEnd of 0, or more than the size,
        // throws IndexOutOfBoundsException.
        return list.get(list.size() - fromEnd);
    }

    /** format(3, "Tập ") gives "Tập 3". */
    public static String format(int number, String prefix) {
        // A null prefix becomes "null".
        return prefix + number;
    }

    /** Inflates a layout with the inflater of parent's context (SelectionAdapter's rows). */
    public static android.view.View inflate(android.view.ViewGroup parent, int layout, android.view.ViewGroup root, boolean attachToRoot) {
        // Same arguments as ViewInflater.inflate, so both behave identically.
        return ViewInflater.inflate(parent, layout, root, attachToRoot);
    }
}
