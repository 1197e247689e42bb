/*
 * Static helpers only; the private constructor prevents instances.
 */
package dimen;

import android.content.Context;

public final class DimenUtil {
    private DimenUtil() {
    }

    /** Density-independent pixels to whole pixels, rounded: 8 dp at density 2.0 gives 16. */
    public static int dpToPx(Context context, int dp) {
        // Math.round on a float gives an int: 12 dp at density 1.5 gives 18.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
