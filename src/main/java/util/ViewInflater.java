/*
 * Wraps layout inflation so callers pass a parent instead of getting an inflater themselves.
 */
package util;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates a layout with the inflater of parent's context.
 */
public final class ViewInflater {

    private ViewInflater() {
    }

    public static View inflate(ViewGroup parent, int layout, ViewGroup root, boolean attachToRoot) {
        // parent only supplies the context. root, which may differ from it, decides the layout
        // params and whether the view is attached.
        return LayoutInflater.from(parent.getContext()).inflate(layout, root, attachToRoot);
    }
}
