// Stands in for the private internals of leanback's SearchEditText/StreamingTextView
// (mStreamPosition, mStreamingAnimation), named only by SpeechRecognitionListener mode 0 (see
// SearchBar).
package leanback.searchbar;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.widget.EditText;

public abstract class SearchEditText extends EditText {
    public int streamPosition;
    public ObjectAnimator streamingAnimation;

    SearchEditText(Context context) {
        super(context);
    }

    public abstract int getStreamPosition();
}
