/*
 * An ImageView that lets the platform measure it first, then makes its height match its measured
 * width so it is drawn as a square.
 */
package com.bridetor.motioncamera.utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class MCSquareImageView extends ImageView {

    public MCSquareImageView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // A zero measured height collapses the view to 0x0 instead, while 300x120 becomes 300x300.
        if(height != 0) {
            height = width;
        }else {
            width = 0;
        }

        setMeasuredDimension(width,height);
    }

    public MCSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MCSquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
