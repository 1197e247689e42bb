/*
 * Static helpers that map between level values and their zero-based ordinals.
 */
package ordinal;

/**
 * The subtitle height levels, an enum kept as ints 1..5 (0 = unset): levels(5) lists them and
 * ordinal gives a level's ordinal (level - 1).
 */
public final class LevelUtil {
    private LevelUtil() {
    }

    public static int[] levels(int count) {
        // levels(5) gives {1, 2, 3, 4, 5} and a count of 0 gives an empty array.
        int[] result = new int[count];
        for (int i = 0; i < count; i++) {
            result[i] = i + 1;
        }
        return result;
    }

    public static int ordinal(int level) {
        // ordinal(1) is 0, and the unset value 0 gives -1.
        return level - 1;
    }
}
