/*
 * Draws a text view's glyphs with a fixed two-color vertical gradient instead of a flat text
 * color. The gradient is built once in the constructor. It is attached to the paint on every draw,
 * just before the normal text drawing runs, so the glyphs are filled with it.
 */
package com.alsavel.androidtv.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that renders a gradient as text fill color.
 */
public class RoGradientTextView extends AppCompatTextView {
    public final LinearGradient gradient;

    public RoGradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        setFocusableInTouchMode(false);

        // At 90 degrees the cosine is about zero, so endX stays near 0 whatever the width, and the
        // gradient runs top to bottom over one text-size height. CLAMP holds the end color below
        // that point.
        double angle = Math.toRadians(90.0);
        float endX = (float) (Math.cos(angle) * getWidth());
        float endY = (float) (Math.sin(angle) * getTextSize());

        gradient = new LinearGradient(
                0f,
                0f,
                endX,
                endY,
                new int[]{Color.parseColor("#FFE4A1"), Color.parseColor("#FFD875")},
                null,
                Shader.TileMode.CLAMP
        );

        // Built but never used
        new LinearGradient(
                0f,
                0f,
                endX,
                endY,
                new int[]{Color.parseColor("#FFFFFF"), Color.parseColor("#666666")},
                null,
                Shader.TileMode.CLAMP
        );
    }

    @Override
    public final void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        paint.setStyle(Paint.Style.FILL);
        paint.setShader(gradient);
        super.onDraw(canvas);
    }
}
