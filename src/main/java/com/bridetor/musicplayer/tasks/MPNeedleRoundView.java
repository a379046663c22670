/*
 * A touch position becomes an angle clockwise from straight down. Angles from 45 to 315 move the
 * needle and go to the listener, while touches in the bottom gap are ignored. setDegree clamps to
 * the same range. onDraw turns the angle back into a needle endpoint with the same convention, so
 * the needle points at the finger.
 */
package com.bridetor.musicplayer.tasks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A rotary knob turned by touch between 45 and 315 degrees, measured clockwise from straight down.
 */
public class MPNeedleRoundView extends View {

    public interface MPNeedleChangedListener {
        void onDegreeChanged(float degree);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private MPNeedleChangedListener listener;
    /**
     * Starts at 45, the lowest allowed angle.
     */
    private float degree = 45f;

    public MPNeedleRoundView(Context context) {
        super(context);
    }

    public MPNeedleRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMPNeedleChangedListener(MPNeedleChangedListener listener) {
        this.listener = listener;
    }

    public void setDegree(float degree) {
        this.degree = Math.max(45f, Math.min(315f, degree));
        invalidate();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Keeps a scrolling parent from taking the drag.
        if (event.getAction() == MotionEvent.ACTION_DOWN) getParent().requestDisallowInterceptTouchEvent(true);
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            double dx = event.getX() - getWidth() / 2f;
            double dy = event.getY() - getHeight() / 2f;
            // 0 degrees points down, growing clockwise.
            float angle = (float) Math.toDegrees(Math.atan2(-dx, dy));
            if (angle < 0) angle += 360f;
            // Here the angle is already inside the clamp range, so the listener and the view get
            // the same value.
            if (angle >= 45f && angle <= 315f) {
                setDegree(angle);
                if (listener != null) listener.onDegreeChanged(angle);
            }
        }
        // Returns true for every event, so the view keeps receiving the whole gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) * 0.8f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GRAY);
        canvas.drawCircle(cx, cy, radius, paint);
        double radians = Math.toRadians(degree);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(radius / 10f);
        // The endpoint uses -sin for x and +cos for y on a y-down screen. So 0 degrees points
        // straight down, 90 points left and 180 points up.
        canvas.drawLine(cx, cy, cx - (float) Math.sin(radians) * radius, cy + (float) Math.cos(radians) * radius, paint);
    }
}
