// Stands in for OkHttp's internal task logging (TaskLoggerKt) as DispatchRunnable kind 12 (merged from
// OkHttp, created by nothing in the app) calls it: log (a) and formatDuration (m).
package V2;

public final class d_2 {
    public static void a(w5.a_2 task, w5.b_2 queue, String message) {
    }

    public static String m(long nanos) {
        return nanos / 1000000L + " ms";
    }
}
