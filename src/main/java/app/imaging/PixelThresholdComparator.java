/*
 * Detects change between successive frames pixel by pixel, keeping its previous frame in its own
 * static fields, separate from the other comparators. compare stores a copy and returns false on
 * the first frame. Afterwards it asks hasChanged and then replaces the reference with the new
 * copy. Any size mismatch counts as a change. Otherwise more than 10000 pixels must differ by at
 * least 50 in the low byte, and each such pixel is set to red in the caller's array.
 */
package app.imaging;

import android.graphics.Color;

import java.util.Objects;

public class PixelThresholdComparator implements FrameComparator {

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
                // The mask leaves only the lowest 8 bits, so p is already between 0 and 255;
                // 0xFF336699 becomes 153.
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
                // Example: 200 against 150 differs by exactly 50 and counts as a changed pixel.
                if (t >= 50) {
                    errorCount++;
                    pixels[index] = Color.RED;
                }
            }
        }

        if (errorCount <= 0) {
            errorCount = 1;
        }

        // The count must exceed 10000, so exactly 10000 differing pixels reports no change.
        return errorCount > 10000;

    }

    @Override
    public boolean compare(int[] pixels, int w, int h) {
        Objects.requireNonNull(pixels);
        // Taken before hasChanged marks pixels red, so the next comparison runs against the
        // unmarked frame.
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
        // Returns a copy, leaving the stored reference unchanged by callers.
        return lastPixels != null ? lastPixels.clone() : null;
    }

}
