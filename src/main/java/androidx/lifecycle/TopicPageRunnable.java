/*
 * Built with the fragment and a loaded page, then run to apply it. It reads and writes the
 * fragment's shelfItems, shelfAdapter, showContent and scrollToSelected directly, so it must run
 * where the fragment's views may be touched.
 */
package androidx.lifecycle;

import com.alsavel.androidtv.view.fragment.TopicFragment;

import java.util.List;

/**
 * Applies a loaded page to the topic grid on the UI thread: page 1 replaces the items, a later
 * page is appended. The grid shows when it has items, else the empty state; a first page brings
 * the selection back.
 */
public final class TopicPageRunnable implements Runnable {
    public final TopicFragment fragment;
    public final List list;
    public final boolean append;

    public TopicPageRunnable(TopicFragment fragment, List list, boolean append) {
        this.fragment = fragment;
        this.list = list;
        this.append = append;
    }

    @Override
    public void run() {
        TopicFragment f = fragment;
        // A replacing page clears the items first even when list is null, which leaves the grid
        // empty.
        if (!append) {
            f.shelfItems.clear();
        }
        if (list != null) {
            f.shelfItems.addAll(list);
        }
        if (f.shelfAdapter == null) {
            return;
        }
        f.shelfAdapter.refresh();
        f.showContent(f.shelfItems.isEmpty());
        if (!append) {
            f.scrollToSelected();
        }
    }
}
