// Stands in for the R8-renamed internals of leanback's SearchBar (mSearchTextEditor = o,
// mSpeechOrbView = p, mSearchQuery = r, mHandler = v, stopRecognition = b()), which no jar has.
// Only androidx.leanback.widget.SpeechRecognitionListener mode 0 names them, and nothing creates that mode; the app runs
// leanback 1.0.0's own SearchBar. Never instantiated.
package leanback.searchbar;

import android.os.Handler;

public abstract class SearchBar {
    public SearchEditText o;
    public SpeechOrbView p;
    public String r;
    public Handler v;

    public abstract void b();
}
