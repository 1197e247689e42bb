// Stands in for the private state of material's BottomSheetBehavior that DispatchRunnable kind 5
// (merged from material, created by nothing in the app) reads: the drag helper (M), the state (L)
// and setStateInternal (C).
package bottomsheet;

public class BottomSheetBehavior {
    public Z.d_2 M;
    public int L;

    public void C(int state) {
    }
}
