// Stand-in for kotlinx-coroutines' EmptyCoroutineContext, which library kind 20 of
// view/fragment/TaskRunnable passes. Nothing in the app creates that kind.
package coroutines;

public final class Tags {
    public static final Object TAG = new Object();

    private Tags() {
    }
}
