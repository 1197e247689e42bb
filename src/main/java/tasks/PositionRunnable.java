/*
 * Runnable that sets a TopicFragment's primary list selection to a stored position.
 */
package tasks;

import com.alsavel.androidtv.view.fragment.TopicFragment;

/** Kind 5: selects a position of the topic grid (posted, so it runs after the pending layout). */
public final class PositionRunnable implements Runnable {
    public final Object target;
    public final int position;
    public final int kind;

    public PositionRunnable(Object target, int position, int kind) {
        this.target = target;
        this.position = position;
        this.kind = kind;
    }

    @Override
    public void run() {
        // kind is not checked, so the target must always be a TopicFragment.
        TopicFragment fragment = (TopicFragment) target;
        // When the list is gone, nothing is selected.
        if (fragment.primaryList != null) {
            fragment.primaryList.setSelectedPosition(position);
        }
    }
}
