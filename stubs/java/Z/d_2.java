// Stands in for customview's ViewDragHelper as DispatchRunnable kind 5 (merged from material, created
// by nothing in the app) uses it: continueSettling (f).
package Z;

public class d_2 {
    public boolean f() {
        return false;
    }
}
