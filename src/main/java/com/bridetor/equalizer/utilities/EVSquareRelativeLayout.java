/*
 * Lays out a RelativeLayout as a square by handing the smaller offered size to both axes; the
 * constructors just forward to RelativeLayout.
 */
package com.bridetor.equalizer.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class EVSquareRelativeLayout extends RelativeLayout {
    public EVSquareRelativeLayout(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Whichever spec's size is smaller drives both dimensions.
        if (MeasureSpec.getSize(widthMeasureSpec) < MeasureSpec.getSize(heightMeasureSpec)) {
            // Unlike the square image view, no setMeasuredDimension follows, so the final size is
            // whatever RelativeLayout measures under the shared spec; with 400 by 250, both axes
            // get the 250 spec.
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        } else {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        }
    }

    public EVSquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EVSquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
