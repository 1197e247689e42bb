// Stand-in for a library dispatcher interface of a merged lambda (library kind 5 of
// app.task.TaskRunnable; nothing in the app creates it). Only the member that kind calls.
package dispatch;

public interface Dispatcher {
    void dispatch(Object value);
}
