/*
 * A Runnable posted to the search bar's handler, so its work runs later on that handler rather
 * than inside the callback that posted it. Kind 0 reads the editor text only when it runs, so the
 * text includes every edit made since it was posted; SearchTextWatcher holds one of these as its
 * queryUpdate. The tap kind is posted by SearchBarFocusListener kind 0 when the editor gains
 * focus.
 */
package androidx.leanback.widget;

import android.os.SystemClock;
import android.view.MotionEvent;

/**
 * Posted by the search bar. Mode 0 pushes the editor text as the query; any other mode focuses the
 * editor and fakes a tap.
 */
public final class SearchBarRunnable implements Runnable {
    public final int kind;
    public final SearchBar searchBar;
    public SearchBarRunnable(SearchBar searchBar, int kind) {
        this.kind = kind;
        this.searchBar = searchBar;
    }
    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                this.searchBar.setSearchQueryInternal(this.searchBar.mSearchTextEditor.getText().toString());
                return;
            }
            default: {
                this.searchBar.mSearchTextEditor.requestFocusFromTouch();
                // synthesize a down/up touch pair on the editor
                this.searchBar.mSearchTextEditor.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, this.searchBar.mSearchTextEditor.getWidth(), this.searchBar.mSearchTextEditor.getHeight(), 0));
                // Down (action 0) must come before up (action 1) so the editor receives a complete
                // tap at its bottom-right corner.
                this.searchBar.mSearchTextEditor.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, this.searchBar.mSearchTextEditor.getWidth(), this.searchBar.mSearchTextEditor.getHeight(), 0));
            }
        }
    }
}
