// Stands in for the R8-renamed internals of leanback's SearchEditText/StreamingTextView
// (r = the settled text length, s = mStreamingAnimation), named only by SpeechRecognitionListener mode 0 (see SearchBar).
package leanback.searchbar;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.widget.EditText;

public abstract class SearchEditText extends EditText {
    public int r;
    public ObjectAnimator s;

    SearchEditText(Context context) {
        super(context);
    }

    public abstract int getStreamPosition();
}
