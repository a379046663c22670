package com.bridetor.lededge.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;

import java.util.Arrays;

/**
 * Draws the LED border (and the optional background image) for both the LedBorder preview and
 * the EdgeLightService wallpaper. Sizes are pixels, visibility and desaturation 0..100.
 */
public class BorderPainter {

    public int cycleSpeed;
    public int borderSize;
    public int radiusTop;
    public int radiusBottom;
    public boolean enableNotch;
    public int notchWidth;
    public int notchHeight;
    public int notchRadiusTop;
    public int notchRadiusBottom;
    public int notchFullnessBottom;
    public int imageDesaturation;
    public int imageVisibility;
    public boolean enableImage;
    public Bitmap backgroundImage;
    public int[] colors = new int[0];

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    private SweepGradient shader;
    private int shaderWidth;
    private int shaderHeight;

    public BorderPainter() {
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * An empty list keeps the current colours.
     */
    public void setColors(int[] colors) {
        if (colors.length == 0) return;
        this.colors = colors;
        shader = null;
    }

    /**
     * timeMs turns the gradient: cycleSpeed 10 is one turn in 10 s, 0 stands still.
     */
    public void draw(Canvas canvas, int width, int height, long timeMs) {
        if (enableImage && backgroundImage != null) {
            drawImage(canvas, width, height);
        }
        if (colors.length == 0 || borderSize <= 0 || width <= 0 || height <= 0) return;

        if (shader == null || shaderWidth != width || shaderHeight != height) {
            // The first colour is repeated at the end so the sweep closes without a seam.
            int[] closed = Arrays.copyOf(colors, colors.length + 1);
            closed[closed.length - 1] = colors[0];
            shader = new SweepGradient(width / 2f, height / 2f, closed, null);
            shaderWidth = width;
            shaderHeight = height;
        }
        shaderMatrix.setRotate((timeMs * cycleSpeed * 0.0036f) % 360f, width / 2f, height / 2f);
        shader.setLocalMatrix(shaderMatrix);
        borderPaint.setShader(shader);
        borderPaint.setStrokeWidth(borderSize);
        canvas.drawPath(buildPath(width, height), borderPaint);
    }

    private void drawImage(Canvas canvas, int width, int height) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(1f - imageDesaturation / 100f);
        imagePaint.setColorFilter(new ColorMatrixColorFilter(matrix));
        imagePaint.setAlpha(imageVisibility * 255 / 100);
        // Centre-crop the image to the drawing area.
        int bw = backgroundImage.getWidth();
        int bh = backgroundImage.getHeight();
        float scale = Math.max(width / (float) bw, height / (float) bh);
        int sw = Math.round(width / scale);
        int sh = Math.round(height / scale);
        Rect src = new Rect((bw - sw) / 2, (bh - sh) / 2, (bw + sw) / 2, (bh + sh) / 2);
        canvas.drawBitmap(backgroundImage, src, new Rect(0, 0, width, height), imagePaint);
    }

    /**
     * The stroke's centre line: a rectangle inset by half the border, with its own top and bottom
     * corner radii, and an optional notch hanging from the middle of the top edge.
     */
    public Path buildPath(int width, int height) {
        float half = borderSize / 2f;
        float l = half, t = half, r = width - half, b = height - half;
        float maxRadius = Math.min(r - l, b - t) / 2f;
        float rt = Math.min(radiusTop, maxRadius);
        float rb = Math.min(radiusBottom, maxRadius);

        Path path = new Path();
        path.moveTo(l, t + rt);
        path.arcTo(new RectF(l, t, l + 2 * rt, t + 2 * rt), 180, 90);
        if (enableNotch && notchWidth > 0 && notchHeight > 0) {
            float cx = width / 2f;
            float nl = cx - notchWidth / 2f, nr = cx + notchWidth / 2f, nb = t + notchHeight;
            float nrt = Math.min(notchRadiusTop, notchHeight / 2f);
            float nrb = Math.min(notchRadiusBottom, Math.min(notchHeight / 2f, notchWidth / 2f));
            // Fullness pulls the bottom curves from a straight chamfer (0) to a square corner (100).
            float k = nrb / 2f * (1f - notchFullnessBottom / 100f);
            path.lineTo(nl - nrt, t);
            path.quadTo(nl, t, nl, t + nrt);
            path.lineTo(nl, nb - nrb);
            path.quadTo(nl + k, nb - k, nl + nrb, nb);
            path.lineTo(nr - nrb, nb);
            path.quadTo(nr - k, nb - k, nr, nb - nrb);
            path.lineTo(nr, t + nrt);
            path.quadTo(nr, t, nr + nrt, t);
        }
        path.lineTo(r - rt, t);
        path.arcTo(new RectF(r - 2 * rt, t, r, t + 2 * rt), 270, 90);
        path.lineTo(r, b - rb);
        path.arcTo(new RectF(r - 2 * rb, b - 2 * rb, r, b), 0, 90);
        path.lineTo(l + rb, b);
        path.arcTo(new RectF(l, b - 2 * rb, l + 2 * rb, b), 90, 90);
        path.close();
        return path;
    }
}
