// Stands in for the library logger that DispatchRunnable's default kind (a merged library executor
// runnable) reports a failure with (m = Log.e).
package T1;

public final class x_2 {
    public static void m(String tag, String message, Throwable error) {
        android.util.Log.e(tag, message, error);
    }
}
