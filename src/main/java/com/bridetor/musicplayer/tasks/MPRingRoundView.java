/*
 * Draws a 270-degree background ring with an orange arc over it. The arc's length follows a degree
 * clamped to 45..315, the same range the knob uses. The fields are protected, so subclasses can
 * reuse the paint, bounds and degree.
 */
package com.bridetor.musicplayer.tasks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from 45 degrees (the bottom left) to the given degree.
 */
public class MPRingRoundView extends View {

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF bounds = new RectF();
    protected float degree = 45f;

    public MPRingRoundView(Context context) {
        super(context);
    }

    public MPRingRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDegree(float degree) {
        this.degree = Math.max(45f, Math.min(315f, degree));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.DKGRAY);
        canvas.drawArc(bounds, 135f, 270f, false, paint);
        paint.setColor(Color.rgb(255, 120, 0));
        // The sweep is the degree minus 45: 45 draws nothing, 180 draws half the ring and 315 the
        // full 270 degrees.
        canvas.drawArc(bounds, 135f, degree - 45f, false, paint);
    }
}
