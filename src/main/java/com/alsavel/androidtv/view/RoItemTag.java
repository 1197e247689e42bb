/*
 * Shows a horizontal row holding title, subtitle and badge text views inflated from a layout. It
 * gives the visible ones joined backgrounds so they read as one tab with rounded top corners.
 * Backgrounds are not updated when children change, so applyBackgrounds must be called once
 * visibilities are settled; the constructor calls it only in the layout editor. Each piece's color
 * is picked by its view id.
 */
package com.alsavel.androidtv.view;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsavel.androidtv.R;

import util.LevelFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Tag row whose visible children share one rounded background.
 */
public class RoItemTag extends LinearLayout {
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView badgeView;
    public static final int NONE = 0;

    public RoItemTag(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (context == null) {
            throw new IllegalArgumentException("context");
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_item_tag, this, true);

        titleView = findViewById(R.id.view_tag_title);
        subtitleView = findViewById(R.id.view_tag_subtitle);
        badgeView = findViewById(R.id.view_tag_badge);

        setLayoutParams(new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                getResources().getDimensionPixelSize(R.dimen.seventy)
        ));
        setOrientation(HORIZONTAL);
        setFocusable(false);
        setFocusableInTouchMode(false);

        if (isInEditMode()) {
            applyBackgrounds();
        }
    }

    private float getDp8() {
        return getResources().getDimension(R.dimen.eight);
    }

    /**
     * Any id other than the title's and the badge's, including the subtitle's, falls back to gold.
     */
    public final int getColorForId(int id) {
        if (id == R.id.view_tag_title) {
            return getResources().getColor(R.color.colorDarkPastelRed, getContext().getTheme());
        }
        if (id == R.id.view_tag_badge) {
            return getResources().getColor(R.color.colorDarkLavender, getContext().getTheme());
        }
        return getResources().getColor(R.color.colorGold, getContext().getTheme());
    }

    public final void applyBackgrounds() {
        // Children are taken in layout order and only VISIBLE ones count; hidden children keep
        // whatever background they had before.
        List<View> visibleViews = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == VISIBLE) {
                visibleViews.add(child);
            }
        }

        int visibleCount = visibleViews.size();
        // RoundRectShape reads radii as x,y pairs clockwise from top-left, so a single visible
        // child gets both top corners rounded. With no visible child, nothing changes.
        if (visibleCount == 1) {
            View view = visibleViews.get(0);
            float r = getDp8();
            float[] radii = new float[]{r, r, r, r, 0f, 0f, 0f, 0f};
            RoundRectShape shape = new RoundRectShape(radii, null, null);
            ShapeDrawable bg = new ShapeDrawable(shape);
            bg.getPaint().setColor(getColorForId(view.getId()));
            view.setBackground(bg);
            return;
        }

        // With several visible children, the first rounds only its top-left corner and the view
        // chosen below rounds only its top-right. For example, with only subtitle and badge
        // visible, the subtitle gets a gold shape rounded top-left.
        if (visibleCount > 1) {
            View first = visibleViews.get(0);
            float r = getDp8();
            float[] firstRadii = new float[]{r, r, 0f, 0f, 0f, 0f, 0f, 0f};
            RoundRectShape firstShape = new RoundRectShape(firstRadii, null, null);
            ShapeDrawable firstBg = new ShapeDrawable(firstShape);
            firstBg.getPaint().setColor(getColorForId(first.getId()));
            first.setBackground(firstBg);

            // Only exactly three visible children give the middle one a square-cornered
            // background.
            if (visibleCount == 3) {
                View middle = visibleViews.get(1);
                RectShape rectShape = new RectShape();
                ShapeDrawable middleBg = new ShapeDrawable(rectShape);
                middleBg.getPaint().setColor(getColorForId(middle.getId()));
                middle.setBackground(middleBg);
            }

            View last = (View) LevelFormatter.getFromEnd(1, visibleViews);
            float[] lastRadii = new float[]{0f, 0f, r, r, 0f, 0f, 0f, 0f};
            RoundRectShape lastShape = new RoundRectShape(lastRadii, null, null);
            ShapeDrawable lastBg = new ShapeDrawable(lastShape);
            lastBg.getPaint().setColor(getColorForId(last.getId()));
            last.setBackground(lastBg);
        }
    }
}
