// Stands in for the package-private selector members of material's MaterialCalendar (calendarSelector
// with its enum unboxed, setSelector) that ViewClickListener mode 4 (material's toggleVisibleSelector,
// merged into the app and created by nothing in it) uses.
package com.google.android.material.datepicker;

public class MaterialCalendarSelector {
    /** The shown selector: 1 day, 2 year. */
    public int calendarSelector;

    /** Shows the given selector. */
    public void setSelector(int selector) {
        // Only records the selector; material's setSelector also changes which views are shown.
        calendarSelector = selector;
    }
}
