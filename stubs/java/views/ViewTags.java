// Stand-in for androidx.core.view.ViewCompat's private tag map, which library kind 13 of
// view/fragment/TaskRunnable reads. Nothing in the app creates that kind.
package views;

import java.util.WeakHashMap;

public final class ViewTags {
    public static WeakHashMap tags;

    private ViewTags() {
    }
}
