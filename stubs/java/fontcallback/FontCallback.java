// Stand-in for androidx.core.provider.CallbackWithHandler and its font callback (not public in
// core). Only the members library kind 4 of app.task.TaskRunnable calls; nothing in the app creates
// that kind.
package fontcallback;

import android.graphics.Typeface;

public interface FontCallback {
    void onFontLoaded(Typeface typeface);
}
