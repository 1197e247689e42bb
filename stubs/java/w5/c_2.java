// Stands in for OkHttp's internal TaskRunner as DispatchRunnable kind 12 (its merged worker runnable,
// created by nothing in the app) uses it: the backend (a), the logger (j), awaitTaskToRun (c) and
// runTask (a).
package w5;

import java.util.logging.Logger;

public class c_2 {
    public static final Logger j = Logger.getLogger(c_2.class.getName());
    public d3.p_2 a;

    public a_2 c() {
        return null;
    }

    public static void a(c_2 runner, a_2 task) {
    }
}
