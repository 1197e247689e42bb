package androidx.leanback.widget;

import android.os.SystemClock;
import android.view.MotionEvent;

/**
 * Posted by the search bar. Mode 0 pushes the editor text as the query; any other mode focuses the
 * editor and fakes a tap.
 */
public final class D_2 implements Runnable {
    public final int o;
    public final SearchBar p;
    public D_2(SearchBar searchBar, int n) {
        this.o = n;
        this.p = searchBar;
    }
    @Override
    public final void run() {
        switch (this.o) {
            case 0: {
                this.p.setSearchQueryInternal(this.p.mSearchTextEditor.getText().toString());
                return;
            }
            default: {
                this.p.mSearchTextEditor.requestFocusFromTouch();
                // synthesize a down/up touch pair on the editor
                this.p.mSearchTextEditor.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 0, this.p.mSearchTextEditor.getWidth(), this.p.mSearchTextEditor.getHeight(), 0));
                // Down (action 0) must come before up (action 1) so the editor receives a complete
                // tap at its bottom-right corner.
                this.p.mSearchTextEditor.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 1, this.p.mSearchTextEditor.getWidth(), this.p.mSearchTextEditor.getHeight(), 0));
            }
        }
    }
}
