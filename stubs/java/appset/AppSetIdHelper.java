// Stand-in for Google Play services app-set-id internals (not served here). Only the members library
// kind 12 of app.task.TaskRunnable calls; nothing in the app creates that kind.
package appset;

import android.content.Context;
import android.content.SharedPreferences;

public final class AppSetIdHelper {
    public Object context;

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("app_set_id_storage", 0);
    }

    /** Records that the id was used now. */
    public static void touch(Context context) throws AppSetException {
    }
}
