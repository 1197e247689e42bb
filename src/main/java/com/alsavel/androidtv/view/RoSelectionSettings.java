/*
 * A focusable option row built from a title and an indicator, styled from XML attributes. setState
 * toggles a check icon on the title and picks the text and icon colors from the selection and the
 * current focus. The constructor applies the attributes, calls setState once, then installs a
 * focus-change listener.
 */
package com.alsavel.androidtv.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alsavel.androidtv.R;

import selection.FocusChangeListener;

public class RoSelectionSettings extends FrameLayout {
    public final RoTextView titleView;
    public final View indicatorView;
    /**
     * Holds the value passed to the latest setState call.
     */
    public boolean selected;
    /**
     * These are color resource ids, resolved through getColor in setState. unfocusedColor switches
     * between highlight and accent with the selection.
     */
    public final int focusedColor = R.color.ro_primary_text;
    public int unfocusedColor = R.color.ro_brand_accent;
    public RoSelectionSettings(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_ro_text_option, this, true);
        this.titleView = findViewById(R.id.title);
        
        // Single line with no ellipsis, so long titles are cut off at the row's edge.
        titleView.setSingleLine(true);
        titleView.setMaxLines(1);
        titleView.setEllipsize(null);
        
        this.indicatorView = findViewById(R.id.view_option_indicator);
        setFocusable(true);
        setFocusableInTouchMode(true);
        // Children cannot take focus, so the whole row is a single focus target.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setMinimumWidth(getResources().getDimensionPixelSize(R.dimen.ro_spacing_xl_4));
        setBackgroundResource(R.drawable.ro_selectable_background);
        // Attributes are read by index from the RoSelectionSettings styleable: 0 indicator color,
        // 1 selected, 2 layout direction, 3 text.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.RoSelectionSettings, 0, 0);
        try {
            String text = typedArray.getString(3);
            this.selected = typedArray.getBoolean(1, false);
            int indicatorColor = typedArray.getColor(0, 0);
            int layoutDirection = typedArray.getInt(2, 0);
            titleView.setText((text != null) ? text : "");

            // A value of 1 left-aligns the title and stretches it to the full row width. Any other
            // value keeps the layout's own settings.
            if (layoutDirection == 1) {
                titleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) titleView.getLayoutParams();
                lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
                titleView.setLayoutParams(lp);
            }
            // A color of 0, the default, leaves the indicator as inflated. A nonzero color shows
            // it tinted and pads the title with twice the indent at the start, for example 16 px
            // start and 8 px end for an 8 px indent.
            if (indicatorColor != 0) {
                indicatorView.setVisibility(VISIBLE);
                indicatorView.setBackgroundTintList(ColorStateList.valueOf(indicatorColor));

                int indentRes = (layoutDirection == 1) ? R.dimen.ro_spacing_s : R.dimen.ro_spacing_xs;
                int indent = getResources().getDimensionPixelSize(indentRes);

                titleView.setPadding(indent * 2, 0, indent, 0);
            }

            // Initial colors follow the focus state at construction, before the focus listener
            // exists.
            setState(selected);
            setOnFocusChangeListener(new FocusChangeListener(this, context));
        } finally {
            // Recycled in finally, so the TypedArray is released even if a read throws.
            typedArray.recycle();
        }
    }

    public void setState(boolean selected) {
        this.selected = selected;
        RoTextView title = this.titleView;
        if (selected) {
            title.setIconEnd(R.drawable.ic_check);
            unfocusedColor = R.color.ro_text_highlight;
        } else {
            title.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            unfocusedColor = R.color.ro_brand_accent;
        }

        Context context = getContext();
        boolean isFocused = isFocused();
        // Both text and icon use the focused color while focused; otherwise they use
        // unfocusedColor as set just above.
        int fgColor = isFocused ? focusedColor : unfocusedColor;
        title.setTextColor(context.getColor(fgColor));

        int iconColor = (isFocused) ? focusedColor : unfocusedColor;
        title.setCompoundDrawableTintList(ColorStateList.valueOf(context.getColor(iconColor)));
    }
    public void setText(String text) { this.titleView.setText(text); }
}
