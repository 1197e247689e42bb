/*
 * Only stores its row's panel, untyped, and declares no methods of its own.
 */
package filter;

import ui.options.ItemSource;

/** The owner of one row of filter tabs (SelectionAdapter kind 2): host is that row's FilterPanel. */
public final class FilterCallback implements ItemSource {
    public final Object host;

    public FilterCallback(Object host) {
        this.host = host;
    }
}
