// Stands in for OkHttp's internal TaskRunner backend as DispatchRunnable kind 12 (merged from OkHttp,
// created by nothing in the app) uses it: its executor (o).
package d3;

public class p_2 {
    public Object o;
}
