package androidx.leanback.widget;

import android.text.Editable;
import android.text.TextWatcher;

public final class E_2 implements TextWatcher {
    public final SearchBar p;
    public final D_2 o;
    public E_2(SearchBar searchBar, D_2 task) {
        this.p = searchBar;
        this.o = task;
    }
    @Override
    public final void afterTextChanged(Editable editable) {
    }
    @Override
    public final void beforeTextChanged(CharSequence charSequence, int n, int n2, int n3) {
    }
    @Override
    public final void onTextChanged(CharSequence charSequence, int n, int n2, int n3) {
        // Text changes are ignored while speech is being recognized.
        if (this.p.mRecognizing) {
            return;
        }
        // Removing before posting keeps at most one update pending, so a burst of keystrokes
        // yields one query update with the latest text.
        this.p.mHandler.removeCallbacks(this.o);
        this.p.mHandler.post(this.o);
    }
}
