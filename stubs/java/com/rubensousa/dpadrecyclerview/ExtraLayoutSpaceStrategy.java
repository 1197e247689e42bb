// Stands in for the DpadRecyclerView library (com.rubensousa:dpadrecyclerview), which no registry
// serves: same package, interface and method names as the real ExtraLayoutSpaceStrategy.
package com.rubensousa.dpadrecyclerview;

import androidx.recyclerview.widget.RecyclerView;

/** Extra pixels laid out beyond the start and end of the list, so items are ready before they show. */
public interface ExtraLayoutSpaceStrategy {

    default int calculateStartExtraLayoutSpace(RecyclerView.State state) {
        return 0;
    }

    default int calculateEndExtraLayoutSpace(RecyclerView.State state) {
        return 0;
    }
}
