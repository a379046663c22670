/*
 * Measures this ImageView as a square whose side is the smaller of the two sizes its parent
 * offers; the constructors just forward to ImageView.
 */
package com.bridetor.equalizer.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class EVSquareImageView extends ImageView {
    public EVSquareImageView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The specs' sizes are compared, and the smaller one is used for both axes.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (width < height) {
            // ImageView first measures with the narrower spec on both axes, then its result is
            // overridden, so 300 by 500 ends as exactly 300 by 300; equal sizes take the height
            // branch.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            setMeasuredDimension(width, width);
        } else {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(height, height);
        }
    }

    public EVSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EVSquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
