// Stands in for Kotlin's Intrinsics.checkNotNull as DispatchRunnable kind 12 (merged from OkHttp,
// created by nothing in the app) calls it (b).
package d5;

public final class g_2 {
    public static void b(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }
}
