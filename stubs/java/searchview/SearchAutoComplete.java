// Stands in for appcompat's SearchView.SearchAutoComplete as DispatchRunnable kind 7 (its merged
// "show the keyboard if needed" runnable, created by nothing in the app) uses it: the pending flag.
package searchview;

import android.content.Context;
import android.view.View;

public class SearchAutoComplete extends View {
    public boolean hasPendingShowSoftInputRequest;

    public SearchAutoComplete(Context context) {
        super(context);
    }
}
