package app.imaging2;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.Objects;

/**
 * Utility class for converting YUV420sp images to RGB and Grayscale formats.
 */
public abstract class YuvConverter {

    /**
     * Extract just the Y (luminance) values from a YUV image
     * @param yuvData YUV byte data
     * @param w number of pixels wide yuvData is
     * @param h number of pixels high yuvData is
     * @return an array of int, with each element representing
     * the gray value of that pixel (from 0 to 239)
     */
    public static int[] extractLuma(byte yuvData[], int w, int h) {
        Objects.requireNonNull(yuvData);
        // Only the first w * h bytes, the Y plane, are read, so yuvData needs at least that many.
        // Pixels are written in row order.
        int output[] = new int[w * h];
        int y1 = 0, idx = 0;
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                y1 = yuvData[idx] & 0xff;

                // Y (grayscale) value.
                y1 -= 16;

                // Luma below 16 is clamped to 0, so outputs run from 0 (Y <= 16) to 239 (Y = 255).
                if (y1 < 0) {
                    y1 = 0;
                }

                output[idx] = y1;
                idx += 1;
            }
        }
        return output;
    }

    /**
     * Converts YUV420sp data to an array of ARGB pixels.
     *
     * @param yuv YUV420sp byte data
     * @param width number of pixels wide yuvData is
     * @param height number of pixels high yuvData is
     * @return an array of int, with each element representing
     * the ARGB value of that pixel
     */
    public static int[] yuvToArgb(byte yuv[], int width, int height) {
        Objects.requireNonNull(yuv);
        // The Y plane takes sz bytes and the interleaved chroma plane starts right after it at
        // index sz.
        int sz = width * height;
        int[] rgb = new int[sz];

        int idx = 0;
        for (int j = 0; j < height; j++) {
            // The interleaved V/U plane follows the Y plane, one row per two image rows.
            int uvIdx = sz + (j >> 1) * width;
            int u = 0, v = 0;
            for (int i = 0; i < width; i++) {
                int y = (yuv[idx] & 0xff) - 16;
                if (y < 0) {
                    y = 0;
                }

                // Each V/U pair is shared by two neighbouring pixels.
                if ((i & 1) == 0) {
                    // V is read before U in each pair. Both are centred on 0 by subtracting 128.
                    v = (yuv[uvIdx++] & 0xff) - 128;
                    u = (yuv[uvIdx++] & 0xff) - 128;
                }

                // The coefficients are scaled by 1024, so 1192 stands for about 1.164 and 2066 for
                // about 2.018. The results are 18-bit fixed point.
                int y1192 = 1192 * y;
                int r = y1192 + 1634 * v;
                int g = y1192 -  833 * v - 400 * u;
                int b = y1192 + 2066 * u;

                // 262143 is 2^18 - 1, the fixed-point form of 255. Clamping keeps each channel to
                // 8 bits after the shifts below.
                r = r < 0 ? 0 : (r > 262143 ? 262143 : r);
                g = g < 0 ? 0 : (g > 262143 ? 262143 : g);
                b = b < 0 ? 0 : (b > 262143 ? 262143 : b);

                // Shifting right by 10 drops the fixed-point scale. r << 6 puts bits 10..17 at
                // 16..23, g >> 2 puts them at 8..15, and b >> 10 puts them at 0..7. For example, r
                // = 262143 gives red 0xff.
                rgb[idx] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
                idx += 1;
            }
        }

        return rgb;
    }

    /**
     * Draw grayscale int array of Y values to a bitmap
     * @param pixelsGray int array of Y values (greyscale) length
     * has to be w * h
     * @param w number of pixels wide to make the image
     * @param h number of pixels high to make the image
     * @return the grayscale bitmap
     */
    public static Bitmap grayscaleToBitmap(int[] pixelsGray, int w, int h) {
        Objects.requireNonNull(pixelsGray);

        // pixelsGray must hold at least w * h values, each used directly as a 0..255 channel.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        int idx = 0, value;
        for (int j = 0; j < bitmap.getHeight(); j++) {
            for (int i = 0; i < bitmap.getWidth(); i++) {
                value = pixelsGray[idx];
                bitmap.setPixel(i, j, Color.rgb(value, value, value));
                idx += 1;
            }
        }
        return bitmap;
    }

    /**
     * Gets the argb int array and generates a bitmap
     * @param argb int array of pixels in the argb format
     * @param w number of pixels wide
     * @param h number pixels high
     * @return the bitmap holding the given pixels
     */
    public static Bitmap argbToBitmap(int[] argb, int w, int h) {
        Objects.requireNonNull(argb);
        // argb must hold at least w * h pixels. RGB_565 keeps no alpha and fewer bits per channel.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        bitmap.setPixels(argb, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
