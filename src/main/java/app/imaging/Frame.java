/*
 * Holds a private copy of a row-major pixel array, its size, and the integer mean of all pixel
 * values, which the constructor computes once.
 */
package app.imaging;

import java.util.Objects;

public class Frame {
    public int width;
    public int height;
    public int mean;
    public int[] pixels = null;

    public Frame(int[] pixels, int width, int height) {
        Objects.requireNonNull(pixels);
        this.pixels = pixels.clone();
        this.width = width;
        this.height = height;

        // Average pixel value of the frame
        mean = 0;
        // Pixel (k, j) sits at index j*width + k, and i walks the array in that order.
        for (int j = 0, i = 0; j < this.height; j++) {
            for (int k = 0; k < this.width; k++, i++) {
                mean += pixels[i];
            }
        }
        // A zero width or height makes this divide by zero and throw ArithmeticException; the sum
        // is kept in an int.
        mean /= (this.width * this.height);
    }


    public int getHeight() {
        return height;
    }

    /**
     * Returns the internal array, not a copy, so writes through it change the frame.
     */
    public int[] getPixels() {
        return pixels;
    }


    public int getWidth() {
        return width;
    }


    /**
     * Prints one line per row, with each pixel value between bars.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("h=" + height + " w=" + width + "\n");
        for (int j = 0, i = 0; j < height; j++) {
            sb.append('|');
            for (int k = 0; k < width; k++, i++) {
                sb.append(pixels[i]);
                sb.append('|');
            }
            sb.append("\n");
        }
        return sb.toString();
    }
}
