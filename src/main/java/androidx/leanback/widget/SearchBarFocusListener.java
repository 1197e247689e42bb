/*
 * Reacts to focus changes on search bar views. Kind 0 posts its tap work instead of running it
 * inside the callback, so the tap happens after the focus change has finished. The other kind
 * tracks the speech orb state. It hides the keyboard on gain and starts recognition only when a
 * start was requested, and on loss it stops recognition. Every path passes the new focus state to
 * updateUi last.
 */
package androidx.leanback.widget;

import android.view.View;

/**
 * Focus listener shared by two search bar views; the constructor mode picks the branch, and any
 * mode other than 0 takes the default one.
 */
public final class SearchBarFocusListener implements View.OnFocusChangeListener {
    public final int kind;
    public final SearchBar searchBar;
    public SearchBarFocusListener(SearchBar searchBar, int kind) {
        this.kind = kind;
        this.searchBar = searchBar;
    }
    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        switch (this.kind) {
            case 0: {
                // Mode 0 schedules a SearchBarRunnable tap on gaining focus and hides the keyboard on losing it.
                if (hasFocus) {
                    searchBar.mHandler.post(new SearchBarRunnable(searchBar, 1));
                } else {
                    searchBar.hideNativeKeyboard();
                }
                // Both branches report the new focus state only after the keyboard has been
                // handled.
                searchBar.updateUi(hasFocus);
                return;
            }
            default: {
                if (hasFocus) {
                    searchBar.hideNativeKeyboard();
                    // The flag is cleared after startRecognition() so a pending start runs at most once each time
                    // mAutoStartRecognition is set.
                    if (searchBar.mAutoStartRecognition) {
                        searchBar.startRecognition();
                        searchBar.mAutoStartRecognition = false;
                    }
                } else {
                    // Losing focus stops recognition whether or not this listener started it.
                    searchBar.stopRecognition();
                }
                searchBar.updateUi(hasFocus);
            }
        }
    }
}
