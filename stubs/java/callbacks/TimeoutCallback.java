// Stands in for the library callback that DispatchRunnable kind 3 (a merged library timeout, which
// nothing in the app creates) fails with a TimeoutException; only the member it calls.
package callbacks;

public interface TimeoutCallback {
    void fail(Exception exception);
}
