/*
 * Draws ten stacked LED bars for a 0 to 100 level, counting from the bottom. Lit bars in the top
 * two positions are red, the next two yellow and the rest green; unlit bars are dark grey.
 */
package com.bridetor.musicplayer.tasks;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A column of LEDs, lit from the bottom up to the level (0 to 100).
 */
public class MPLedView extends View {

    private static final int LED_COUNT = 10;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int levelNumber;

    public MPLedView(Context context) {
        super(context);
    }

    public MPLedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLevelNumber(int level) {
        levelNumber = Math.max(0, Math.min(100, level));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float ledHeight = getHeight() / (float) LED_COUNT;
        // Rounds to the nearest LED: level 45 gives 4.5, which rounds to 5, while level 44 lights
        // 4.
        int lit = Math.round(levelNumber * LED_COUNT / 100f);
        for (int i = 0; i < LED_COUNT; i++) {
            boolean on = i < lit;
            paint.setColor(!on ? Color.DKGRAY : i >= LED_COUNT - 2 ? Color.RED : i >= LED_COUNT - 4 ? Color.YELLOW : Color.GREEN);
            float bottom = getHeight() - i * ledHeight;
            // 2 px are taken off each edge to leave a gap between LEDs.
            canvas.drawRect(0, bottom - ledHeight + 2, getWidth(), bottom - 2, paint);
        }
    }
}
