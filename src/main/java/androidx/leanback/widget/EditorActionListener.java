/*
 * An editor action listener shared by two owners, selected by kind. Kind 0 treats the owner as a
 * SearchBar and reacts only to the Go action. Any other kind treats the owner as a LoginFragment
 * and submits the code on Done. Returning true consumes the action; returning false leaves it to
 * the editor's default handling.
 */
package androidx.leanback.widget;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.alsavel.androidtv.view.fragment.LoginFragment;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final int kind;
    public final Object owner;
    public EditorActionListener(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }
    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        switch (this.kind) {
            case 0: {
                SearchBar searchBar = (SearchBar)this.owner;
                boolean handled = true;
                // 2 is EditorInfo.IME_ACTION_GO. Only that action hides the keyboard, schedules
                // the deferred work 500 ms later and is consumed.
                if (EditorInfo.IME_ACTION_GO == actionId) {
                    searchBar.hideNativeKeyboard();
                    // The delayed task sets mAutoStartRecognition before it requests focus on the
                    // speech orb. That way, focus handling that reads the flag, as
                    // SearchBarFocusListener's non-zero kind does, already finds it set.
                    searchBar.mHandler.postDelayed(() -> { searchBar.mAutoStartRecognition = true; searchBar.mSpeechOrbView.requestFocus(); }, 500L);
                } else {
                    handled = false;
                }
                return handled;
            }
            default: {
                // 6 is EditorInfo.IME_ACTION_DONE; any other action returns false and is left to
                // default handling.
                if (actionId != EditorInfo.IME_ACTION_DONE) return false;
                LoginFragment.submitCode((LoginFragment)this.owner);
                return true;
            }
        }
    }
}
