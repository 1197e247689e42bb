// Stands in for the R8-renamed internals of leanback's SpeechOrbView (I = mListeningOrbColors,
// K = mCurrentLevel, L = mListening, q = the orb view, A, a() and b() = its animation state),
// named only by SpeechRecognitionListener mode 0 (see SearchBar).
package leanback.searchbar;

import android.content.Context;
import android.view.View;

import androidx.leanback.widget.SearchOrbView;

public abstract class SpeechOrbView extends SearchOrbView {
    public SearchOrbView.Colors I;
    public int K;
    public boolean L;
    public boolean A;
    public View q;

    SpeechOrbView(Context context) {
        super(context);
    }

    public abstract void a(boolean enable);

    public abstract void b();

    public abstract void setSoundLevel(int level);
}
