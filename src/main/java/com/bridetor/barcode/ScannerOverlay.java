/*
 * Draws a barcode scan window by clearing a centred rectangle, sized in dp from styled attributes,
 * and animating a horizontal line that bounces up and down inside it. onSizeChanged computes the
 * rectangle's top-left corner and resets the line. onDraw reads that state, moves the line one
 * step and calls invalidate, so it redraws frame after frame.
 */
package com.bridetor.barcode;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

/**
 * Class to draw the scan area of the barcode scanner view
 */
public class ScannerOverlay extends ViewGroup {

    public int squareWidth;
    public int squareHeight;
    public int lineColor;
    public int lineWidth;
    public int lineSpeed;

    public float left;
    public float top;
    public boolean movingUp;
    public float linePosition;

    public ScannerOverlay(Context context) {
        super(context);
    }

    public ScannerOverlay(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScannerOverlay(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray attributes = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.ScannerOverlay,
                0, 0
        );
        // Each attribute falls back to a resource value when the layout does not set it; the
        // square sizes are in dp and are converted to pixels at draw time.
        squareWidth = attributes.getInteger(R.styleable.ScannerOverlay_square_width, getResources().getInteger(R.integer.scanner_rect_width));
        squareHeight = attributes.getInteger(R.styleable.ScannerOverlay_square_height, getResources().getInteger(R.integer.scanner_rect_height));
        lineColor = attributes.getColor(R.styleable.ScannerOverlay_line_color, ContextCompat.getColor(context, R.color.scanner_line));
        lineWidth = attributes.getInteger(R.styleable.ScannerOverlay_line_width, getResources().getInteger(R.integer.line_width));
        lineSpeed = attributes.getInteger(R.styleable.ScannerOverlay_line_speed, getResources().getInteger(R.integer.line_width));
        attributes.recycle();
    }

    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Scales by the horizontal physical dpi over 160, so on a 320 xdpi screen 10 dp gives 20
        // px.
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // CLEAR makes the drawn pixels fully transparent, cutting the scan window out of whatever
        // lies beneath; a corner radius of 0 keeps the corners square.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        RectF r = new RectF(left, top, left + dpToPx(squareWidth), top + dpToPx(squareHeight));
        canvas.drawRoundRect(r, 0, 0, paint);

        // draw the scanner line
        Paint linePaint = new Paint();
        linePaint.setColor(lineColor);
        linePaint.setStrokeWidth(lineWidth);
        // With top 100, a 200 px window and speed 5, the line grows from 100 to 305 and turns up
        // at 305. It turns down again only when it equals exactly 105, so it keeps bouncing
        // between 105 and 305.
        if (linePosition >= top + dpToPx(squareHeight) + lineSpeed) {
            movingUp = true;
        } else if (linePosition == top + lineSpeed) {
            movingUp = false;
        }
        if (movingUp) {
            linePosition = linePosition - lineSpeed;
        } else {
            linePosition = linePosition + lineSpeed;
        }
        canvas.drawLine(left, linePosition, left + dpToPx(squareWidth), linePosition, linePaint);
        // Schedules another draw, which moves the line again, so the animation runs continuously
        // while the view is shown.
        invalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Integer division centres the window: with w 1080 and a 600 px square, left is 240.
        left = (w - dpToPx(squareWidth)) / 2;
        top = (h - dpToPx(squareHeight)) / 2;
        // Restarting the line at the window top keeps it inside the new rectangle.
        linePosition = top;
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
