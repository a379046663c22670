package com.bridetor.tools_measure.ruler;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

/** Keeps the lines and texts a view draws. */
class RecordingCanvas extends Canvas {
    final List<float[]> lines = new ArrayList<>();
    final List<String> texts = new ArrayList<>();

    @Override
    public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
        lines.add(new float[]{startX, startY, stopX, stopY});
    }

    @Override
    public void drawText(String text, float x, float y, Paint paint) {
        texts.add(text);
    }

    /** y of the first mark drawn from x = 0 to the given length. */
    float firstMarkOfLength(float length) {
        for (float[] l : lines) {
            if (l[0] == 0f && l[2] == length) return l[1];
        }
        throw new AssertionError("no mark of length " + length);
    }
}
