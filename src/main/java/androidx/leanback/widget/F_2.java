package androidx.leanback.widget;

import android.os.IBinder;
import android.view.KeyEvent;
import android.widget.TextView;

import com.alsavel.androidtv.view.fragment.LoginFragment;


public final class F_2 implements TextView.OnEditorActionListener {
    public final int a;
    public final Object b;
    public F_2(Object object, int n) {
        this.a = n;
        this.b = object;
    }
    @Override
    public final boolean onEditorAction(TextView textView, int n, KeyEvent keyEvent) {
        switch (this.a) {
            case 0: {
                SearchBar searchBar = (SearchBar)this.b;
                boolean bl = true;
                // 2 is EditorInfo.IME_ACTION_GO. Only that action hides the keyboard, schedules
                // the deferred work 500 ms later and is consumed.
                if (2 == n) {
                    IBinder iBinder = searchBar.mSearchTextEditor.getWindowToken();
                    searchBar.hideNativeKeyboard();
                    searchBar.mHandler.postDelayed(() -> { searchBar.mAutoStartRecognition = true; searchBar.mSpeechOrbView.requestFocus(); }, 500L);
                } else {
                    bl = false;
                }
                return bl;
            }
            default: {
                // 6 is EditorInfo.IME_ACTION_DONE; any other action returns false and is left to
                // default handling.
                if (n != 6) return false;
                LoginFragment.submitCode((LoginFragment)this.b);
                return true;
            }
        }
    }
}
