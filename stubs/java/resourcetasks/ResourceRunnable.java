// Stands in for the SearchBar sound runnable (SearchBar.play(resId) posted on its
// handler), named only by androidx.leanback.widget.SpeechRecognitionListener mode 0 (see leanback.searchbar.SearchBar).
package resourcetasks;

public final class ResourceRunnable implements Runnable {
    public ResourceRunnable(Object owner, int resId, int kind) {
    }

    @Override
    public void run() {
    }
}
