/*
 * Adds no behaviour: both constructors pass straight to ItemAdapter, so layout, binding and clicks
 * all come from there.
 */
package com.alsavel.androidtv.view.fragment;

import java.util.List;

/** The search screen's name for ItemAdapter: the keyboard keys (kind 5) and the people list (3). */
public final class TextListAdapter extends ItemAdapter {
    public TextListAdapter(int kind) {
        super(kind);
    }

    public TextListAdapter(List items, Object listener) {
        super(items, listener);
    }
}
