// Stands in for appcompat's SearchView.SearchAutoComplete as DispatchRunnable kind 7 (its merged
// "show the keyboard if needed" runnable, created by nothing in the app) uses it: the pending flag (t).
package searchview;

import android.content.Context;
import android.view.View;

public class SearchView$SearchAutoComplete extends View {
    public boolean t;

    public SearchView$SearchAutoComplete(Context context) {
        super(context);
    }
}
