// Stands in for OkHttp's internal TaskQueue as DispatchRunnable kind 12 (merged from OkHttp, created
// by nothing in the app) uses it: its runner (a).
package w5;

public class b_2 {
    public c_2 a;
}
