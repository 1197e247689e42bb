// Stands in for StreamingTextView's static split pattern and stream-position property, named only by
// SpeechRecognitionListener mode 0 (see SearchBar).
package leanback.searchbar;

import android.util.Property;

import java.util.regex.Pattern;

public final class StreamingTextView {
    public static Pattern SPLIT_PATTERN;
    /**
     * Never assigned here, so both stay null.
     */
    public static Property<SearchEditText, Integer> STREAM_POSITION_PROPERTY;

    private StreamingTextView() {
    }
}
