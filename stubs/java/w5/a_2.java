// Stands in for OkHttp's internal Task as DispatchRunnable kind 12 (OkHttp's merged TaskRunner
// runnable, created by nothing in the app) uses it: its queue (c).
package w5;

public class a_2 {
    public b_2 c;
}
