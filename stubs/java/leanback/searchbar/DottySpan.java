// Stands in for StreamingTextView's DottySpan, named only by SpeechRecognitionListener mode 0 (see SearchBar).
package leanback.searchbar;

public final class T_2 {
    public T_2(SearchEditText view, char c, int position) {
    }
}
