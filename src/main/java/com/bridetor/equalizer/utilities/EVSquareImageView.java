package com.bridetor.equalizer.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Square ImageView: both measure passes get the same spec, so the measured width and height always
 * come out equal.
 */
public class EVSquareImageView extends ImageView {
    public EVSquareImageView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The raw spec ints are compared and the smaller one is used for both axes.
        if (widthMeasureSpec < heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            setMeasuredDimension(widthMeasureSpec, widthMeasureSpec);
        } else {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(heightMeasureSpec, heightMeasureSpec);
        }
    }

    public EVSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EVSquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
