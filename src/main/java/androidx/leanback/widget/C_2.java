package androidx.leanback.widget;

import android.os.IBinder;
import android.view.View;

/**
 * Focus listener shared by two search bar views; the constructor mode picks the branch, and any
 * mode other than 0 takes the default one.
 */
public final class C_2 implements View.OnFocusChangeListener {
    public final int a;
    public final SearchBar b;
    public C_2(SearchBar searchBar, int n) {
        this.a = n;
        this.b = searchBar;
    }
    @Override
    public final void onFocusChange(View view, boolean bl) {
        switch (this.a) {
            case 0: {
                SearchBar searchBar = this.b;
                // Mode 0 schedules a D_2 tap on gaining focus and hides the keyboard on losing it.
                if (bl) {
                    searchBar.mHandler.post(new D_2(searchBar, 1));
                } else {
                    IBinder iBinder = searchBar.mSearchTextEditor.getWindowToken();
                    searchBar.hideNativeKeyboard();
                }
                // Both branches report the new focus state only after the keyboard has been
                // handled.
                searchBar.updateUi(bl);
                return;
            }
            default: {
                SearchBar searchBar = this.b;
                if (bl) {
                    IBinder iBinder = searchBar.mSearchTextEditor.getWindowToken();
                    searchBar.hideNativeKeyboard();
                    // The flag is cleared after a() so a pending start runs at most once each time
                    // x is set.
                    if (searchBar.mAutoStartRecognition) {
                        searchBar.startRecognition();
                        searchBar.mAutoStartRecognition = false;
                    }
                } else {
                    searchBar.stopRecognition();
                }
                searchBar.updateUi(bl);
            }
        }
    }
}
