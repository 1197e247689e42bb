/*
 * Immutable entry of the detail screen's section list; MovieSectionAdapter reads only type, to
 * pick the holder and the binding.
 */
package com.alsavel.androidtv.view.fragment;

/**
 * One section of the movie detail list: 0 episodes, 1 cast, 2 extras (recommendations). The type
 * is also the section's view type in MovieSectionAdapter.
 */
public final class DetailSection {
    public final int type;

    public DetailSection(int type) {
        this.type = type;
    }
}
