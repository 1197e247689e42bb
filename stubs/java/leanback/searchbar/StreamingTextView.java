// Stands in for StreamingTextView's static split pattern (t) and stream-position property (u),
// named only by SpeechRecognitionListener mode 0 (see SearchBar).
package leanback.searchbar;

import android.util.Property;

import java.util.regex.Pattern;

public final class U_2 {
    public static Pattern t;
    public static Property<SearchEditText, Integer> u;

    private U_2() {
    }
}
