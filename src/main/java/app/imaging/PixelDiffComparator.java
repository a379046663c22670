/*
 * Detects change between successive frames by comparing pixels one by one, keeping the previous
 * frame in static fields shared by all instances. On the first frame, compare copies the pixels,
 * stores them and returns false. On later frames it calls hasChanged, then stores the copy as the
 * new reference. hasChanged reports a change on any size mismatch. Otherwise it reports one when
 * more than 10000 pixels differ by at least 50 in their low byte, painting each such pixel red in
 * the caller's array.
 */
package app.imaging;

import android.graphics.Color;

import java.util.Objects;

public class PixelDiffComparator implements FrameComparator {

    public static int[] lastPixels = null;
    public static int lastWidth;
    public static int lastHeight;

    public static boolean hasChanged(int[] pixels, int w, int h) {
        Objects.requireNonNull(pixels);
        if (lastPixels == null) {
            return false;
        }
        if (pixels.length != lastPixels.length) {
            return true;
        }

        if (lastWidth != w) {
            return true;
        }


        if (lastHeight != h) {
            return true;
        }


        int p, q, t;
        int errorCount = 0;

        // Compares the low byte of each pixel and marks differing pixels red
        for (int row = 0, index = 0; row < h; row++) {
            for (int col = 0; col < w; col++, index++) {
                p = pixels[index];
                // Masking keeps the lowest 8 bits, so p always falls in 0 to 255; for example
                // 0xFF336699 gives 0x99, which is 153.
                p = p & 0xFF;
                q = lastPixels[index];
                q = q & 0xFF;
                if (p < 0) {
                    p = 0;
                }
                if (p > 255) {
                    p = 255;
                }
                if (q < 0) {
                    q = 0;
                }
                if (q > 255) {
                    q = 255;
                }
                t = p - q;
                t = Math.abs(t);
                // Example: low bytes 153 and 100 differ by 53 and count, while 153 and 110 differ
                // by 43 and do not.
                if (t >= 50) {
                    errorCount++;
                    pixels[index] = Color.RED;
                }
            }
        }

        if (errorCount <= 0) {
            errorCount = 1;
        }

        // Strictly more than 10000 differing pixels are needed; exactly 10000 reports no change.
        return errorCount > 10000;

    }

    @Override
    public boolean compare(int[] pixels, int w, int h) {
        Objects.requireNonNull(pixels);
        // Copied before hasChanged paints pixels red, so the stored reference keeps the original
        // values.
        int[] last = pixels.clone();
        if (lastPixels == null) {
            lastPixels = last;
            lastWidth = w;
            lastHeight = h;
            return false;
        }
        boolean b = hasChanged(pixels, w, h);
        lastPixels = last;
        lastWidth = w;
        lastHeight = h;
        return b;
    }

    @Override
    public int[] getPixels() {
        // Returns a copy, so callers cannot alter the stored reference.
        return lastPixels != null ? lastPixels.clone() : null;
    }

}
