// Stands in for the library callback that DispatchRunnable kind 3 (a merged library timeout, which
// nothing in the app creates) fails with a TimeoutException; only the member it calls.
package d3;

public interface j {
    void c(Exception exception);
}
