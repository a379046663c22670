/*
 * Builds the grid geometry in the constructor and runs the comparison at once, so each BlockGrid
 * is a single comparison of two frames. blockAverage and fillBlockBorder share the same block
 * addressing, which gives the last column and row the leftover width and height. computeDiff fills
 * diffMap, which markChanged and toString then read.
 */
package app.imaging;

import android.graphics.Color;

import java.util.Objects;

/**
 * Splits two frames into blocks and compares the average value of each block.
 */
public class BlockGrid {
    public int blockCols;
    public int blockRows;
    public Frame frame = null;
    public Frame referenceFrame = null;
    /**
     * Holds the absolute average difference per block, indexed [row][column]; it stays null when
     * computeDiff returns early on a size mismatch, so markChanged and toString need a same-size
     * pair.
     */
    public int[][] diffMap = null;

    public int blockWidth;
    public int blockHeight;
    public int remainderX;
    public int remainderY;
    public int rowStride;
    public int columnStride;
    public int threshold;
    public boolean changed = false;
    public int mode;


    /**
     * Requested counts are capped at the frame size, so each regular block is at least one pixel
     * wide and high.
     */
    public BlockGrid(Frame frame, Frame referenceFrame, int blockCols, int blockRows, int threshold, int mode) {
        this.frame = frame;
        this.referenceFrame = referenceFrame;
        this.blockCols = blockCols;
        if (this.blockCols > frame.getWidth()) {
            this.blockCols = frame.getWidth();
        }
        this.blockRows = blockRows;
        if (this.blockRows > frame.getHeight()) {
            this.blockRows = frame.getHeight();
        }

        this.threshold = threshold;
        this.mode = 0;


        // Integer division of the width by the column count; for a width of 105 and 10 columns
        // this gives 10.
        blockWidth = (int) (Math.floor(frame.getWidth() / this.blockCols));
        if (blockWidth <= 0) {
            blockWidth = 1;
        }
        blockHeight = (int) (Math.floor(frame.getHeight() / this.blockRows));
        if (blockHeight <= 0) {
            blockHeight = 1;
        }

        // Leftover pixels get an extra, narrower block column / row
        remainderX = frame.getWidth() - (this.blockCols * blockWidth);
        // Example: width 105 with 10 columns leaves remainderX 5, so an eleventh column 5 pixels
        // wide is added.
        if (remainderX > 0) {
            this.blockCols += 1;
        }
        remainderY = frame.getHeight() - (this.blockRows * blockHeight);
        // The remainder row can be taller than a regular block: a height of 48 with 10 rows gives
        // blockHeight 4 and remainderY 8, so the eleventh row is 8 pixels high.
        if (remainderY > 0) {
            this.blockRows += 1;
        }
        // One pixel row of the frame, with or without a remainder column.
        rowStride = frame.getWidth();
        // Block i starts at i times the regular width, including the narrower last column, which
        // therefore begins right after the last full block.
        columnStride = blockWidth;
        this.mode = mode;
        // The comparison runs during construction, so isChanged only reads the stored result.
        this.changed = computeDiff(this.frame, this.referenceFrame);

    }

    /**
     * Sums the raw packed int values of block (i, j) in a long, so the sum cannot overflow, then
     * divides by the pixel count. Pixel (x, y) of the block sits at index (j*blockHeight +
     * y)*width + i*blockWidth + x.
     */
    public final int blockAverage(int[] frame, int i, int j) {
        Objects.requireNonNull(frame);
        long avg = 0;
        int bh = blockHeight;
        if (j == blockRows - 1 && remainderY > 0) {
            bh = remainderY;
        }
        int bw = blockWidth;
        if (i == blockCols - 1 && remainderX > 0) {
            bw = remainderX;
        }
        int rowOffset = j * blockHeight * rowStride;
        int colOffset = i * columnStride;

        for (int y = 0; y < bh; y++) {
            int yOffset = y * rowStride;
            for (int x = 0; x < bw; x++) {
                avg += frame[rowOffset + colOffset + x + yOffset];
            }
        }
        // Integer division truncates: a 10 by 4 block summing 405 averages 10.
        return (int) (avg / (bw * bh));
    }

    public boolean isChanged() {
        return this.changed;
    }

    /**
     * The size checks use the arguments, while the block averages read this.frame and
     * this.referenceFrame.
     */
    public boolean computeDiff(Frame frame, Frame referenceFrame) {
        if (frame == null || referenceFrame == null) {
            throw new NullPointerException();
        }

        if (frame.getWidth() != referenceFrame.getWidth()) {
            return true;
        }
        if (frame.getHeight() != referenceFrame.getHeight()) {
            return true;
        }

        // Recreated on each call, so diffMap reflects only the latest comparison.
        diffMap = new int[blockRows][blockCols];

        boolean anyChanged = false;
        for (int j = 0; j < blockRows; j++) {
            for (int i = 0; i < blockCols; i++) {
                int average1 = blockAverage(this.frame.getPixels(), i, j);
                int average2 = blockAverage(this.referenceFrame.getPixels(), i, j);
                int diff = Math.abs(average1 - average2);
                diffMap[j][i] = diff;
                // A difference equal to the threshold does not count as a change.
                if (diff > threshold) {
                    anyChanged = true;
                }
            }
        }
        return anyChanged;
    }

    /**
     * Paints only the outer one-pixel ring of block (i, j), using the same addressing as
     * blockAverage; a block one pixel wide or high is filled completely.
     */
    public final void fillBlockBorder(int[] frame, int i, int j, int color) {
        Objects.requireNonNull(frame);
        int bh = blockHeight;
        if (j == blockRows - 1 && remainderY > 0) {
            bh = remainderY;
        }
        int bw = blockWidth;
        if (i == blockCols - 1 && remainderX > 0) {
            bw = remainderX;
        }

        int rowOffset = j * blockHeight * rowStride;
        int colOffset = i * columnStride;

        for (int y = 0; y < bh; y++) {
            int yOffset = y * rowStride;
            for (int x = 0; x < bw; x++) {
                if (y == 0 || y == bh - 1 || x == 0 || x == bw - 1) {
                    frame[rowOffset + colOffset + x + yOffset] = color;
                }
            }
        }
    }

    /**
     * Writes a red border into the given array for each block over the threshold; diffMap must
     * already be filled by computeDiff.
     */
    public void markChanged(int[] frame) {
        Objects.requireNonNull(frame);
        for (int j = 0; j < blockRows; j++) {
            for (int i = 0; i < blockCols; i++) {
                int diff = diffMap[j][i];
                if (diff > threshold) {
                    fillBlockBorder(frame, i, j, Color.RED);
                }
            }
        }
    }


    /**
     * Mode 1 prints X for a changed block and a space otherwise, and mode 2 prints comma-separated
     * differences; any other mode prints only the row bars.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int j = 0; j < blockRows; j++) {
            sb.append('|');
            for (int i = 0; i < blockCols; i++) {
                int diff = diffMap[j][i];
                if (mode == 1) {
                    char intensity = diff > threshold ? 'X' : ' ';
                    sb.append(intensity);
                }
                if (mode == 2) {
                    sb.append(diff).append(i < blockCols - 1 ? "," : "");
                }
            }
            sb.append("|\n");
        }
        return sb.toString();

    }
}
