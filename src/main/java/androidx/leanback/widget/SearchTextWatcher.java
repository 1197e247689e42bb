/*
 * Watches the search editor's text and turns each change into a posted SearchBarRunnable, so the
 * query is updated from the handler instead of inside the text callback. Only onTextChanged does
 * anything; the before and after hooks are empty. The text passed to the callback is not used
 * here, so the posted runnable works from whatever the editor holds when it runs.
 */
package androidx.leanback.widget;

import android.text.Editable;
import android.text.TextWatcher;

public final class SearchTextWatcher implements TextWatcher {
    public final SearchBar searchBar;
    public final SearchBarRunnable queryUpdate;
    public SearchTextWatcher(SearchBar searchBar, SearchBarRunnable queryUpdate) {
        this.searchBar = searchBar;
        this.queryUpdate = queryUpdate;
    }
    @Override
    public final void afterTextChanged(Editable editable) {
    }
    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }
    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
        // Text changes are ignored while speech is being recognized.
        if (this.searchBar.mRecognizing) {
            return;
        }
        // Removing before posting keeps at most one update pending, so a burst of keystrokes
        // yields one query update with the latest text.
        this.searchBar.mHandler.removeCallbacks(this.queryUpdate);
        this.searchBar.mHandler.post(this.queryUpdate);
    }
}
