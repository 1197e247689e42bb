/*
 * Holds a label, a value and a selected flag, all fixed at construction since the class has no
 * setters.
 */
package com.alsavel.androidtv.model;

public final class FilterOption {
    private String label;
    private String value;
    private boolean isSelected;

    public FilterOption(String label, String value, boolean isSelected) {
        this.label = label;
        this.value = value;
        this.isSelected = isSelected;
    }

    public final String getLabel() {
        return label;
    }

    public final String getValue() {
        return value;
    }

    public final boolean isSelected() {
        return isSelected;
    }
}
