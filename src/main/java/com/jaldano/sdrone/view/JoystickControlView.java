package com.jaldano.sdrone.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * On-screen stick. The knob is kept as fractions 0..1 of the view size, so values are sane before
 * layout and can be read from the send thread.
 */
public class JoystickControlView extends View {
    public boolean isTouch;
    private volatile float fx = 0.5f, fy = 0.5f;
    private boolean direction = true, canTouch = true, canReset;
    private int defaultPosition;
    private OnMoveChangeListener listener;
    private final Paint basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public JoystickControlView(Context context) {
        this(context, null);
    }

    public JoystickControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        basePaint.setColor(0x66FFFFFF);
        knobPaint.setColor(Color.WHITE);
    }

    /**
     * true: the direction stick, which springs back to centre; false: the throttle stick.
     */
    public void setDirection(boolean direction) {
        this.direction = direction;
    }

    /**
     * 2 rests the knob at bottom centre, other values at the centre.
     */
    public void setDefaultPosition(int defaultPosition) {
        this.defaultPosition = defaultPosition;
        setPosition(0.5f, restY());
    }

    private float restY() {
        return defaultPosition == 2 ? 1f : 0.5f;
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    public void setCanReset(boolean canReset) {
        this.canReset = canReset;
    }

    public boolean isCanReset() {
        return canReset;
    }

    /**
     * Moves the knob to a point in view pixels, clamped into the view. An axis of size 0 (before
     * layout) keeps its value.
     */
    public void move(float x, float y) {
        setPosition(getWidth() > 0 ? x / getWidth() : fx, getHeight() > 0 ? y / getHeight() : fy);
    }

    private void setPosition(float x, float y) {
        fx = Math.max(0f, Math.min(1f, x));
        fy = Math.max(0f, Math.min(1f, y));
        invalidate();
        if (listener != null) {
            listener.onMoveChange(fx * getWidth(), fy * getHeight());
        }
    }

    public void moveX(float x) {
        move(x, fy * getHeight());
    }

    public void moveY(float y) {
        move(fx * getWidth(), y);
    }

    /**
     * Back to rest. The throttle stick keeps its height unless canReset, then goes to centre height.
     */
    public void reset() {
        setPosition(0.5f, direction ? restY() : canReset ? 0.5f : fy);
    }

    public float getCenterX() {
        return getWidth() / 2f;
    }

    public float getCenterY() {
        return getHeight() / 2f;
    }

    /**
     * Left edge gives min, right edge max.
     */
    public int getXValue(int min, int max) {
        return Math.round(min + fx * (max - min));
    }

    /**
     * Top edge gives max, bottom edge min.
     */
    public int getYValue(int min, int max) {
        return Math.round(min + (1f - fy) * (max - min));
    }

    public void setOnMoveChangeListener(OnMoveChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!canTouch) {
                    return false;
                }
                isTouch = true;
                move(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (canTouch) {
                    move(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isTouch = false;
                reset();
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        float r = Math.min(w, h) / 2f, k = r / 3f;
        canvas.drawCircle(w / 2f, h / 2f, r, basePaint);
        // The knob centre spans the view less its radius, so it stays inside.
        canvas.drawCircle(k + fx * (w - 2 * k), k + fy * (h - 2 * k), k, knobPaint);
    }

    public interface OnMoveChangeListener {
        void onMoveChange(float positionX, float positionY);
    }
}
