/*
 * A text label that takes no focus, shows start, end or top icons drawn as equal squares, and can
 * hide itself while its text is blank. The constructor reads the icons, size, padding and
 * visibility mode from layout attributes. A missing size falls back to a dimension resource, and a
 * missing padding becomes half the size. Each setIcon method replaces all compound drawables with
 * a single icon. The setText override keeps the icon gap at 0 for blank text and, in mode 1,
 * toggles visibility.
 */
package com.alsavel.androidtv.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alsavel.androidtv.R;

import androidx.appcompat.widget.AppCompatTextView;

public class RoTextView extends AppCompatTextView {

    public int drawableSize;
    public Drawable endDrawable;
    public int iconPadding;
    public Drawable startDrawable;
    /**
     * Read once from the layout attributes; 1 makes the view hide itself whenever its text is
     * blank, and any other value leaves visibility alone.
     */
    public final int visibilityMode;

    public RoTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        // Takes the view out of focus navigation in both key and touch modes.
        setFocusable(false);
        setFocusableInTouchMode(false);

        // Attribute indices refer to positions in R.styleable.RoTextView; index 4 gives a top icon that
        // is placed but not kept in a field.
        TypedArray a = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.RoTextView, 0, 0);
        try {
            this.startDrawable = a.getDrawable(3);
            this.endDrawable = a.getDrawable(0);
            Drawable topDrawable = a.getDrawable(4);
            this.drawableSize = a.getDimensionPixelSize(2, 0);
            this.iconPadding = a.getDimensionPixelSize(1, 0);
            this.visibilityMode = a.getInt(5, 0);
            a.recycle();
            // The layout's text was set before the mode was read, so a blank one is hidden here.
            if (this.visibilityMode == 1 && isBlank(getText())) setVisibility(View.GONE);

            // Icon sizing runs only when the layout declares at least one icon; otherwise padding
            // and compound drawables stay as the base class set them.
            if (this.startDrawable != null || this.endDrawable != null || topDrawable != null) {

                // fall back to the default icon size dimension resource
                if(drawableSize <= 0) drawableSize = getResources().getDimensionPixelSize(R.dimen.icon_size_default);
                // A missing or zero padding becomes half the icon size, so a 48 px icon gets a 24
                // px gap; an explicit 0 cannot be kept.
                if(iconPadding <= 0) iconPadding = (drawableSize/2);

                setCompoundDrawablePadding(iconPadding);

                // setCompoundDrawables draws each drawable within its own bounds, so every icon
                // first gets a drawableSize by drawableSize box.
                if(topDrawable != null) topDrawable.setBounds(0, 0, drawableSize, drawableSize);

                if(startDrawable != null) startDrawable.setBounds(0, 0, drawableSize, drawableSize);
                if(endDrawable != null) endDrawable.setBounds(0, 0, drawableSize, drawableSize);

                setCompoundDrawables(startDrawable, topDrawable, endDrawable, null);
            }
        }
        catch (Throwable th) {
            a.recycle();
            throw th;
        }
    }

    /**
     * Null, empty and whitespace-only text all count as blank; for example "  " returns true,
     * while " a" returns false at the 'a'.
     */
    public static boolean isBlank(CharSequence text) {
        if (text != null) {
            int length = text.length();
            for (int i = 0; i < length; i++) {
                if (!Character.isWhitespace(text.charAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    public int getDrawableSize() {
        return this.drawableSize;
    }

    public Drawable getEndDrawable() {
        return this.endDrawable;
    }

    public int getIconPadding() {
        return this.iconPadding;
    }

    public Drawable getStartDrawable() {
        return this.startDrawable;
    }

    /**
     * This setter and the other plain setters only store the value; nothing is re-bounded or
     * redrawn until one of the setIcon methods runs.
     */
    public void setDrawableSize(int size) {
        this.drawableSize = size;
    }

    public void setEndDrawable(Drawable drawable) {
        this.endDrawable = drawable;
    }

    /**
     * Shows only an end icon and clears the start and top slots. Unlike the start and top
     * variants, this one keeps the iconPadding gap even when the text is blank.
     */
    public final void setIconEnd(int resId) {
        if(this.drawableSize <= 0) this.drawableSize = getResources().getDimensionPixelSize(R.dimen.icon_size_default);

        endDrawable = getContext().getDrawable(resId);

        setCompoundDrawablePadding(iconPadding);
        if(endDrawable != null) endDrawable.setBounds(0, 0, drawableSize, drawableSize);

        setCompoundDrawables(null, null, endDrawable, null);
    }

    public void setIconPadding(int padding) {
        this.iconPadding = padding;
    }

    public final void setIconStart(int resId) {
        Drawable drawable = getContext().getDrawable(resId);
        this.startDrawable = drawable;
        if(this.drawableSize <= 0) this.drawableSize = getResources().getDimensionPixelSize(R.dimen.icon_size_default);
        // No gap when the text is blank, so a lone icon is not pushed sideways by empty text.
        setCompoundDrawablePadding(isBlank(getText()) ? 0 : iconPadding);

        if(drawable != null) drawable.setBounds(0, 0, drawableSize, drawableSize);

        setCompoundDrawables(drawable, null, null, null);
    }

    public final void setIconStart(Drawable drawable) {
        this.startDrawable = drawable;
        if(this.drawableSize <= 0) this.drawableSize = getResources().getDimensionPixelSize(R.dimen.icon_size_default);
        setCompoundDrawablePadding(isBlank(getText()) ? 0 : iconPadding);

        if(drawable != null) drawable.setBounds(0, 0, drawableSize, drawableSize);

        setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * The top icon is not stored in a field, and its gap is half the icon size rather than
     * iconPadding.
     */
    public final void setIconTop(int resId) {
        if(this.drawableSize <= 0) this.drawableSize = getResources().getDimensionPixelSize(R.dimen.icon_size_default);
        Drawable drawable = getContext().getDrawable(resId);
        setCompoundDrawablePadding(isBlank(getText()) ? 0 : (drawableSize/2));

        if(drawable != null) drawable.setBounds(0, 0, drawableSize, drawableSize);

        setCompoundDrawables(null, drawable, null, null);
    }

    public void setStartDrawable(Drawable drawable) {
        this.startDrawable = drawable;
    }

    @Override
    public final void setText(CharSequence text, TextView.BufferType bufferType) {
        super.setText(text, bufferType);
        // Runs for every text change, including calls from the base constructor made before
        // visibilityMode and iconPadding are read, while both are still 0.
        setCompoundDrawablePadding(isBlank(text) ? 0 : iconPadding);

        // mode 1 hides the view while the text is blank
        if(visibilityMode == 1) setVisibility(((text != null) && !isBlank(text)) ? View.VISIBLE : View.GONE);
    }
}
