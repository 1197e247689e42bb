// Stands in for androidx.recyclerview.widget.AdapterListUpdateCallback under the name
// HomeStateObserver uses (with a kind the merged original carried; it changes nothing here):
// every update goes to the real AdapterListUpdateCallback of the adapter.
package app.list;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.ListUpdateCallback;
import androidx.recyclerview.widget.RecyclerView;

public final class AdapterUpdateCallback implements ListUpdateCallback {
    public final int kind;
    public final AdapterListUpdateCallback adapterCallback;

    public AdapterUpdateCallback(RecyclerView.Adapter adapter, int kind) {
        this.kind = kind;
        this.adapterCallback = new AdapterListUpdateCallback(adapter);
    }

    @Override
    public void onInserted(int position, int count) {
        adapterCallback.onInserted(position, count);
    }

    @Override
    public void onRemoved(int position, int count) {
        adapterCallback.onRemoved(position, count);
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {
        adapterCallback.onMoved(fromPosition, toPosition);
    }

    @Override
    public void onChanged(int position, int count, @Nullable Object payload) {
        adapterCallback.onChanged(position, count, payload);
    }
}
