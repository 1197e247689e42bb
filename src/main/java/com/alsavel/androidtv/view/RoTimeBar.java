/*
 * Draws a horizontal playback bar split into played, buffered and unplayed spans, with skip ranges
 * painted over them. Media times in milliseconds are turned into pixels through pixelsPerMs, which
 * is the view width divided by the duration. onSizeChanged and setDurationMs recompute that
 * factor. updateRanges stores the resulting pixel spans, and onDraw only paints those stored spans
 * between barTop and barBottom. So any change to times, ranges or size must pass through
 * updateRanges before invalidate to show.
 */
package com.alsavel.androidtv.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import playback.FloatRange;
import playback.SkipRange;

import com.alsavel.androidtv.R;

public class RoTimeBar extends View {

    /**
     * Pixel spans of skipRanges, rebuilt in the same order by updateRanges; onDraw reads only this
     * list.
     */
    public final ArrayList scaledSkipRanges;
    public FloatRange bufferedRange;
    public final Paint bufferedPaint;
    public float barHeight;
    public float barBottom;
    public float barTop;

    public boolean fullHeight;
    public final Paint playedPaint;
    public int playedColorRes;
    public FloatRange playedRange;
    /**
     * Pixels per millisecond of media. It stays 0 while width or duration is unknown, and
     * updateRanges then shows the whole bar as unplayed.
     */
    public float pixelsPerMs;
    public long bufferedPositionMs;
    public long durationMs;
    /**
     * positionMs and bufferedPositionMs are read only in updateRanges, so a change to them appears
     * only after updateRanges and invalidate are called.
     */
    public long positionMs;
    public final ArrayList skipRanges;
    public final Paint skipPaint;
    public final Paint unplayedPaint;
    public FloatRange unplayedRange;

    public RoTimeBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        fullHeight = false;
        durationMs = 0;
        positionMs = 0;
        bufferedPositionMs = 0;
        pixelsPerMs = 0;
        playedRange = new FloatRange(0, 0);
        bufferedRange = new FloatRange(0, 0);
        unplayedRange = new FloatRange(0, 0);
        scaledSkipRanges = new ArrayList();
        skipRanges = new ArrayList();
        playedColorRes = R.color.ro_brand_primary;

        unplayedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unplayedPaint.setStyle(Paint.Style.FILL);
        unplayedPaint.setColor(context.getColor(R.color.ro_timebar_unplayed));

        bufferedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bufferedPaint.setStyle(Paint.Style.FILL);
        bufferedPaint.setColor(context.getColor(R.color.ro_timebar_buffered));

        playedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        playedPaint.setStyle(Paint.Style.FILL);
        playedPaint.setColor(context.getColor(playedColorRes));

        skipPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        skipPaint.setStyle(Paint.Style.FILL);
        skipPaint.setColor(context.getColor(R.color.ro_text_highlight));

        setFocusable(false);
        setClickable(false);
        setFocusableInTouchMode(false);
    }

    /**
     * Bounds value to min..max; for example clamp(120, 0, 100) gives 100 and clamp(-5, 0, 100)
     * gives 0.
     */
    public static float clamp(float value, float min, float max) {
        return value < min ? min : (value > max ? max : value);
    }

    public final void updateRanges() {
        float width = getWidth() * 1.0f;
        if ((width <= 0.0f || durationMs <= 0 || pixelsPerMs <= 0.0f)) {
            playedRange = new FloatRange(0.0f, 0.0f);
            bufferedRange = new FloatRange(0.0f, 0.0f);
            unplayedRange = new FloatRange(0.0f, width);
            scaledSkipRanges.clear();
            return;
        }
        // convert the positions from milliseconds to pixels within the bar
        float playedEnd = clamp(positionMs * this.pixelsPerMs, 0.0f, width);
        // Clamping the buffered end to at least playedEnd keeps the spans in order, and buffering
        // behind the position gives an empty buffered span. Example: a 1000 px width and a 60 000
        // ms duration give 1/60 px per ms. A position of 30 000 and a buffered position of 45 000
        // then give played 0..500, buffered 500..750 and unplayed 750..1000.
        float bufferedEnd = clamp(bufferedPositionMs * this.pixelsPerMs, playedEnd, width);
        this.playedRange = new FloatRange(0.0f, playedEnd);
        this.bufferedRange = new FloatRange(playedEnd, bufferedEnd);
        this.unplayedRange = new FloatRange(Math.max(playedEnd, bufferedEnd), width);

        scaledSkipRanges.clear();

        if (skipRanges.isEmpty()) {
            return;
        }
        for (Iterator it = skipRanges.iterator(); it.hasNext(); ) {
            SkipRange range = (SkipRange) it.next();

            float skipStart = clamp(range.startMs * this.pixelsPerMs, 0.0f, width);
            // The end is clamped to at least the start, so a reversed range becomes zero width
            // instead of negative.
            scaledSkipRanges.add(new FloatRange(skipStart, clamp(range.endMs * this.pixelsPerMs, skipStart, width)));
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() * 1.0f;
        float height = barHeight;
        // barHeight holds the whole view height, so this skips drawing only for an empty view; the
        // bar itself lies between barTop and barBottom.
        if (!(width <= 0.0f || height <= 0.0f)) {
            // Spans are clamped again because the width may have changed since updateRanges last
            // ran. Skip ranges are drawn last so they sit on top.
            canvas.drawRect(0.0f, barTop, clamp(playedRange.end, 0.0f, width), barBottom, playedPaint);
            canvas.drawRect(clamp(bufferedRange.start, 0.0f, width), barTop, clamp(bufferedRange.end, 0.0f, width), barBottom, bufferedPaint);
            canvas.drawRect(clamp(unplayedRange.start, 0.0f, width), barTop, clamp(unplayedRange.end, 0.0f, width), barBottom, unplayedPaint);

            for (Iterator it = scaledSkipRanges.iterator(); it.hasNext(); ) {
                FloatRange range = (FloatRange) it.next();
                canvas.drawRect(clamp(range.start, 0.0f, width), barTop, clamp(range.end, 0.0f, width), barBottom, skipPaint);
            }
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float height = h * 1.0f;
        this.barHeight = height;
        if (fullHeight) {
            barTop = 0.0f;
            barBottom = height;
        } else {
            // the bar occupies the middle third of the view
            float third = height / 3.0f;
            barTop = third;
            barBottom = third * 2.0f;
        }
        if (durationMs > 0) {
            pixelsPerMs = (w * 1.0f) / durationMs;
        } else {
            pixelsPerMs = 0.0f;
        }
        updateRanges();
    }

    public void setDurationMs(long duration) {
        if (duration <= 0) {
            durationMs = 0;
            pixelsPerMs = 0.0f;
        } else {
            durationMs = duration;
            // With no width yet, the old pixelsPerMs stays. updateRanges still takes its empty
            // path, and onSizeChanged recomputes the factor once the view has a size.
            if (getWidth() > 0) {
                pixelsPerMs = (getWidth() * 1.0f) / durationMs;
            }
        }

        updateRanges();
        invalidate();
    }

    public void setFullHeight(boolean enabled) {
        fullHeight = enabled;
        int width = getWidth();
        // Re-runs the size logic with the current size so barTop and barBottom switch between full
        // height and the middle third.
        onSizeChanged(width, getHeight(), width, getHeight());
        invalidate();
    }

    public void setRox(boolean isRox) {
        playedColorRes = isRox ? R.color.ro_brand_primary_alt : R.color.ro_brand_primary;
        playedPaint.setColor(getContext().getColor(playedColorRes));

        invalidate();
    }

    public void setSkipRange(List<SkipRange> ranges) {
        skipRanges.clear();
        // The caller's list is copied, so later changes to it do not reach the bar until this is
        // called again.
        skipRanges.addAll(ranges);

        updateRanges();
        invalidate();
    }
}
