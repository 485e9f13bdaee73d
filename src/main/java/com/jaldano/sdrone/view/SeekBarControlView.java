/*
 * Draws a trim bar as a line with a circular marker whose position is currentProgress / max along
 * the width, inset by the marker radius at both ends. Progress is clamped to 0..max on every set
 * and clamped again when max changes.
 */
package com.jaldano.sdrone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Trim bar: a horizontal line with a marker at the progress. Progress is read by the send thread.
 */
public class SeekBarControlView extends View {
    private int max = 100;
    private volatile int currentProgress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SeekBarControlView(Context context) {
        this(context, null);
    }

    public SeekBarControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setMax(int max) {
        this.max = max;
        // Clamping again means lowering max below the current progress pulls the progress down to
        // the new max.
        setCurrentProgress(currentProgress);
    }

    public int getMax() {
        return max;
    }

    public void setCurrentProgress(int progress) {
        // With max 100, 120 is stored as 100 and -5 as 0.
        currentProgress = Math.max(0, Math.min(max, progress));
        invalidate();
    }

    public int getCurrentProgress() {
        return currentProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight(), r = h / 4f, y = h / 2f;
        // Example: height 40 and width 200 give r 10, so progress 50 of 100 puts the marker at 10
        // + 0.5 × 180 = 100; max 0 keeps it at the left end.
        float x = r + (max > 0 ? (float) currentProgress / max : 0f) * (getWidth() - 2 * r);
        paint.setStrokeWidth(h / 10f);
        canvas.drawLine(r, y, getWidth() - r, y, paint);
        canvas.drawCircle(x, y, r, paint);
    }
}
