/*
 * Draws a 270-degree ring gauge for a 0 to 100 bass level and lets the user set that level by
 * dragging around its centre. A touch is turned into an angle measured clockwise from straight
 * down. Angles between 45 and 315 map linearly to the level, which setBassLevel clamps before it
 * goes to the listener. onDraw renders the same 270-degree span, so the filled arc ends under the
 * finger.
 */
package com.bridetor.musicplayer.tasks;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The bass dial: a ring showing the level 0 to 100, set by dragging round it while enabled.
 * While music plays the ring is drawn brighter.
 */
public class MPBassBoostView extends View {

    public interface MPBassBoostViewListener {
        void onBassLevelChanged(int percent);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private MPBassBoostViewListener listener;
    private boolean playing;
    private int bassLevel;

    public MPBassBoostView(Context context) {
        super(context);
    }

    public MPBassBoostView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMPBassBoostViewListener(MPBassBoostViewListener listener) {
        this.listener = listener;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
        invalidate();
    }

    public void setBassLevel(int level) {
        bassLevel = Math.max(0, Math.min(100, level));
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // Returning false while disabled lets the touch go to other views.
            return false;
        }
        // Keeps a scrolling parent from taking the drag.
        if (event.getAction() == MotionEvent.ACTION_DOWN) getParent().requestDisallowInterceptTouchEvent(true);
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            double dx = event.getX() - getWidth() / 2f;
            double dy = event.getY() - getHeight() / 2f;
            // The angle runs clockwise from straight down: a touch below the centre gives 0, left
            // 90, above 180 and right 270.
            float angle = (float) Math.toDegrees(Math.atan2(-dx, dy));
            if (angle < 0) angle += 360f;
            // The 90-degree gap at the bottom is ignored. A touch straight above the centre gives
            // (180 - 45) / 270 * 100 = 50.
            if (angle >= 45f && angle <= 315f) {
                setBassLevel(Math.round((angle - 45f) / 270f * 100f));
                if (listener != null) listener.onBassLevelChanged(bassLevel);
            }
        }
        // Consumes every event of the gesture while enabled, so MOVE events keep arriving.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        // Inset by the stroke width so the thick arc is not clipped at the view's edges.
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.DKGRAY);
        // Canvas angles start at 3 o'clock and run clockwise. So 135 is bottom left, and a
        // 270-degree sweep ends at bottom right, matching the touch range.
        canvas.drawArc(bounds, 135f, 270f, false, paint);
        paint.setColor(!isEnabled() ? Color.GRAY : playing ? Color.rgb(0, 200, 255) : Color.rgb(0, 120, 160));
        // Level 100 sweeps the full 270 degrees.
        canvas.drawArc(bounds, 135f, bassLevel * 2.7f, false, paint);
    }
}
