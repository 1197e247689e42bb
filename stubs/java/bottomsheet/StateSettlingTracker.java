// Stands in for material's BottomSheetBehavior state-settling tracker as DispatchRunnable kind 5
// (merged from material, created by nothing in the app) uses it: the posted flag (b), the
// behavior (e), the target state (c) and continueSettlingToState (b(int)).
package C3;

public class f_2 {
    public boolean b;
    public Object e;
    public int c;

    public void b(int state) {
    }
}
