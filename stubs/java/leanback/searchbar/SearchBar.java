// Stands in for the private internals of leanback's SearchBar (mSearchTextEditor, mSpeechOrbView,
// mSearchQuery, mHandler, stopRecognition()), which no jar makes public. Only
// androidx.leanback.widget.SpeechRecognitionListener mode 0 names them, and nothing creates that
// mode; the app runs leanback 1.0.0's own SearchBar. Never instantiated.
package leanback.searchbar;

import android.os.Handler;

public abstract class SearchBar {
    public SearchEditText searchTextEditor;
    public SpeechOrbView speechOrbView;
    public String searchQuery;
    public Handler handler;

    public abstract void stopRecognition();
}
