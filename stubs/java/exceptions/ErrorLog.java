// Stand-in for kotlinx-coroutines' handleCoroutineException (internal to the library), which
// library kind 20 of view/fragment/TaskRunnable calls. Nothing in the app creates that kind.
package exceptions;

public final class ErrorLog {
    private ErrorLog() {
    }

    public static void error(Object context, Throwable throwable) {
    }
}
