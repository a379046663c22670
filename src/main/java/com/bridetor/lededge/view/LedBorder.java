/*
 * Wraps a BorderPainter as a preview View. Each setter writes one painter field and calls
 * invalidate, so the next onDraw shows the change. onDraw passes the view's size and the uptime
 * clock to the painter. While cycleSpeed is positive it requests another animation frame, so the
 * gradient keeps turning without a timer.
 */
package com.bridetor.lededge.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import app.lib.setup.util.ColorCodec;

/**
 * Live preview of the LED border around the screen edges, redrawn every frame while it turns.
 */
public class LedBorder extends View {

    /**
     * Public, so a field set directly on it shows only after the next invalidate or animation
     * frame.
     */
    public final BorderPainter painter = new BorderPainter();

    public LedBorder(Context context) {
        super(context);
    }

    public LedBorder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A positive value keeps the frame loop in onDraw running. Zero lets it stop after the current
     * frame.
     */
    public void setCycleSpeed(int value) {
        painter.cycleSpeed = value;
        invalidate();
    }

    /**
     * Pixels; 0 or less draws no stroke.
     */
    public void setBorderSize(int value) {
        painter.borderSize = value;
        invalidate();
    }

    public void setRadiusTop(int value) {
        painter.radiusTop = value;
        invalidate();
    }

    public void setRadiusBottom(int value) {
        painter.radiusBottom = value;
        invalidate();
    }

    public void setEnableNotch(boolean value) {
        painter.enableNotch = value;
        invalidate();
    }

    public void setNotchWidth(int value) {
        painter.notchWidth = value;
        invalidate();
    }

    public void setNotchHeight(int value) {
        painter.notchHeight = value;
        invalidate();
    }

    public void setNotchRadiusTop(int value) {
        painter.notchRadiusTop = value;
        invalidate();
    }

    public void setNotchRadiusBottom(int value) {
        painter.notchRadiusBottom = value;
        invalidate();
    }

    public void setNotchFullnessBottom(int value) {
        painter.notchFullnessBottom = value;
        invalidate();
    }

    public void setImageDesaturation(int value) {
        painter.imageDesaturation = value;
        invalidate();
    }

    public void setImageVisibility(int value) {
        painter.imageVisibility = value;
        invalidate();
    }

    /**
     * The bitmap is shown only while enableImage is true, and null draws no image.
     */
    public void setBackgroundImage(Bitmap image) {
        painter.backgroundImage = image;
        invalidate();
    }

    public void setEnableImage(boolean value) {
        painter.enableImage = value;
        invalidate();
    }

    /**
     * If the decoded array is empty, the previous colours stay.
     */
    public void setGradientColors(String encoded) {
        painter.setColors(ColorCodec.decode(encoded));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        painter.draw(canvas, getWidth(), getHeight(), SystemClock.uptimeMillis());
        if (painter.cycleSpeed > 0) {
            // The painter rotates by uptime × cycleSpeed × 0.0036 degrees. With cycleSpeed 10 that
            // is 0.036 degrees per ms, so one turn takes 10000 ms.
            postInvalidateOnAnimation();
        }
    }
}
