// Stands in for the private internals of leanback's SpeechOrbView and SearchOrbView
// (mListeningOrbColors, mCurrentLevel, mListening, mSearchOrbView, mColorAnimationEnabled,
// animateOnFocus() and updateColorAnimator()), named only by SpeechRecognitionListener mode 0 (see
// SearchBar).
package leanback.searchbar;

import android.content.Context;
import android.view.View;

import androidx.leanback.widget.SearchOrbView;

public abstract class SpeechOrbView extends SearchOrbView {
    public SearchOrbView.Colors listeningOrbColors;
    public int currentLevel;
    public boolean listening;
    public boolean colorAnimationEnabled;
    public View searchOrbView;

    SpeechOrbView(Context context) {
        super(context);
    }

    public abstract void animateOnFocus(boolean hasFocus);

    public abstract void updateColorAnimator();

    public abstract void setSoundLevel(int level);
}
