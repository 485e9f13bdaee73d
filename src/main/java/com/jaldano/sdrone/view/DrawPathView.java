/*
 * Records a finger-drawn polyline and, when the finger lifts, animates a red marker along it at a
 * fixed pixel speed on the main looper. onTouchEvent fills points and, on ACTION_UP, posts the
 * travel runnable, which reposts itself every FRAME_MS until the last point is reached. Each time
 * the marker starts a new segment, setDirection stores that segment's unit vector in sin and cos.
 * onDraw redraws the line and marker from the same points list. sin, cos and moving are volatile
 * so a thread other than the UI thread can poll them while the marker travels.
 */
package com.jaldano.sdrone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The finger draws a path; on release a marker travels along it. While it travels, getSin() and
 * getCos() give the direction of the current segment (sin to the right, cos downwards, as screen y
 * grows).
 */
public class DrawPathView extends View {
    /**
     * With 20 ms frames the marker moves 50 times a second, so at density 2 (step 6 px) it covers
     * 300 px per second.
     */
    private static final int FRAME_MS = 20;
    private final List<PointF> points = new ArrayList<>();
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Distance in pixels the marker covers per frame: 3 dp, fixed at construction.
     */
    private final float step;
    /**
     * Index of the point the marker last left; while moving it stays below points.size() - 1, so
     * points.get(segment + 1) is the current target.
     */
    private int segment;
    private float markerX, markerY;
    private volatile boolean moving;
    private volatile float sin, cos;

    public DrawPathView(Context context) {
        this(context, null);
    }

    public DrawPathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        step = 3 * density;
        pathPaint.setColor(Color.WHITE);
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeWidth(2 * density);
        markerPaint.setColor(Color.RED);
    }

    /**
     * Advances the marker a fixed distance each frame, over segment ends, until the path ends.
     */
    private final Runnable travel = new Runnable() {
        @Override
        public void run() {
            // Budget for this frame; it can be spent across several short segments.
            float left = step;
            // Example with a 6 px step: a 2 px segment is finished (left 4), then the marker moves
            // 4 px into the next segment.
            while (moving && left > 0) {
                PointF to = points.get(segment + 1);
                float d = (float) Math.hypot(to.x - markerX, to.y - markerY);
                // Partial move: scaling the offset by left / d moves exactly left pixels toward
                // the target; d > left > 0 here, so there is no division by zero.
                if (d > left) {
                    markerX += (to.x - markerX) * left / d;
                    markerY += (to.y - markerY) * left / d;
                    left = 0;
                } else {
                    // Snapping to the point keeps rounding error from building up over many
                    // segments.
                    markerX = to.x;
                    markerY = to.y;
                    left -= d;
                    segment++;
                    // Past the last point, moving goes false, which also ends the while loop and
                    // stops reposting.
                    if (segment < points.size() - 1) {
                        setDirection();
                    } else {
                        moving = false;
                    }
                }
            }
            // Redraws every frame, including the final one that sets the marker on the end point.
            invalidate();
            if (moving) {
                handler.postDelayed(this, FRAME_MS);
            }
        }
    };

    /**
     * Unit vector of the current segment; it needs segment + 1 < points.size() and a non-zero
     * length, which the 1 px filter in onTouchEvent provides. Example: (10,100) to (60,100) gives
     * sin 1, cos 0; then (60,100) to (60,50) gives sin 0, cos -1.
     */
    private void setDirection() {
        PointF a = points.get(segment), b = points.get(segment + 1);
        float d = (float) Math.hypot(b.x - a.x, b.y - a.y);
        sin = (b.x - a.x) / d;
        cos = (b.y - a.y) / d;
    }

    public boolean isMove() {
        return moving;
    }

    public float getSin() {
        return sin;
    }

    public float getCos() {
        return cos;
    }

    public void clear() {
        // Removing the pending frame first keeps a queued travel run from reading the list after
        // it is emptied.
        handler.removeCallbacks(travel);
        moving = false;
        points.clear();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture discards the old path and stops any travel still in progress.
                clear();
                points.add(new PointF(x, y));
                markerX = x;
                markerY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Points closer than 1 px are dropped, so no segment has zero length. The list is
                // empty after a clear() during the gesture.
                PointF last = points.isEmpty() ? null : points.get(points.size() - 1);
                if (last != null && Math.hypot(x - last.x, y - last.y) >= 1) {
                    points.add(new PointF(x, y));
                }
                break;
            case MotionEvent.ACTION_UP:
                // Travel needs at least one segment; a tap without movement leaves only the marker
                // drawn at the touch point.
                if (points.size() > 1) {
                    segment = 0;
                    setDirection();
                    moving = true;
                    handler.postDelayed(travel, FRAME_MS);
                }
                break;
        }
        invalidate();
        // Returning true for ACTION_DOWN is what keeps MOVE and UP events of the gesture coming to
        // this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no points, neither the line nor the marker is drawn.
        if (points.isEmpty()) {
            return;
        }
        Path path = new Path();
        path.moveTo(points.get(0).x, points.get(0).y);
        for (int i = 1; i < points.size(); i++) {
            path.lineTo(points.get(i).x, points.get(i).y);
        }
        canvas.drawPath(path, pathPaint);
        canvas.drawCircle(markerX, markerY, 4 * getResources().getDisplayMetrics().density, markerPaint);
    }
}
