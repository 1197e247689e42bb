// Stands in for androidx.recyclerview.widget.BatchingListUpdateCallback, whose pending-event fields
// are package-private in recyclerview; HomeStateObserver's inlined copy of
// DiffResult.dispatchUpdatesTo batches removals (type 2) and insertions (type 1) in these fields
// itself. Changes are sent without payload.
package app.diff;

import androidx.recyclerview.widget.ListUpdateCallback;

public final class BatchingListUpdate {
    public final ListUpdateCallback wrapped;
    public int lastEventType = 0;
    public int lastEventPosition = -1;
    public int lastEventCount = -1;

    public BatchingListUpdate(ListUpdateCallback wrapped) {
        this.wrapped = wrapped;
    }

    /** Sends the pending batched event, if any. */
    public void dispatchLastEvent() {
        if (lastEventType == 1) {
            wrapped.onInserted(lastEventPosition, lastEventCount);
        } else if (lastEventType == 2) {
            wrapped.onRemoved(lastEventPosition, lastEventCount);
        } else if (lastEventType == 3) {
            wrapped.onChanged(lastEventPosition, lastEventCount, null);
        }
        lastEventType = 0;
    }

    public void onMoved(int fromPosition, int toPosition) {
        dispatchLastEvent();
        wrapped.onMoved(fromPosition, toPosition);
    }

    /** Adjacent or overlapping changes merge into one pending change event. */
    public void onChanged(int position, int count) {
        if (lastEventType == 3 && position <= lastEventPosition + lastEventCount
                && position + count >= lastEventPosition) {
            int previousEnd = lastEventPosition + lastEventCount;
            lastEventPosition = Math.min(position, lastEventPosition);
            lastEventCount = Math.max(previousEnd, position + count) - lastEventPosition;
            return;
        }
        dispatchLastEvent();
        lastEventPosition = position;
        lastEventCount = count;
        lastEventType = 3;
    }
}
