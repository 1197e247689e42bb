/*
 * Groups a list of filter options under a name; both are set once in the constructor.
 */
package com.alsavel.androidtv.model;

import java.util.List;

public final class FilterGroup {
    private String name;
    private List<FilterOption> options;

    public FilterGroup(String name, List<FilterOption> options) {
        this.name = name;
        this.options = options;
    }

    public final List<FilterOption> getOptions() {
        return options;
    }
}
