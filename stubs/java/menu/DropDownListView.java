// Stands in for the appcompat view whose pending drawable-state runnable DispatchRunnable kind 6
// (merged from appcompat, created by nothing in the app) is: the pending runnable (z) and
// drawableStateChanged.
package n;

public class q0_2 {
    public Object z;

    public void drawableStateChanged() {
    }
}
