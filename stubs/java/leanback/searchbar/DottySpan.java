// Stands in for StreamingTextView's DottySpan, named only by SpeechRecognitionListener mode 0 (see
// SearchBar).
package leanback.searchbar;

public final class DottySpan {
    public DottySpan(SearchEditText view, char c, int position) {
    }
}
