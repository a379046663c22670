/*
 * Detects motion between successive frames by comparing block averages through BlockGrid, keeping
 * the previous frame in static fields shared by all instances. compare snapshots the incoming
 * pixels, seeds the stored size on the first call, asks hasChanged, and then stores the snapshot
 * as the new reference. hasChanged builds the first Frame reference without reporting a change. On
 * a change, it draws red borders around the changed blocks directly into the caller's array.
 */
package app.imaging;

import java.util.Objects;

public class BlockFrameComparator implements FrameComparator {

    public static Frame lastFrame = null;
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

        // Seeds or rebuilds the reference frame whenever none matches the current size, and
        // reports no change for this call.
        if (lastFrame == null || lastFrame.getWidth() != w || lastFrame.getHeight() != h) {
            lastFrame = new Frame(lastPixels, lastWidth, lastHeight);
            return false;
        }

        Frame frame = new Frame(pixels, w, h);
        // Uses a grid of 10 by 10 blocks, with a threshold of 10 on the difference between block
        // averages.
        BlockGrid blockGrid = new BlockGrid(frame, lastFrame, 10, 10, 10, 2);

        boolean has = blockGrid.isChanged();
        if (has) {
            blockGrid.markChanged(pixels);
        }
        // The Frame cloned the pixels before markChanged painted them, so the next reference holds
        // the unmarked values.
        lastFrame = frame;
        return has;

    }

    @Override
    public boolean compare(int[] pixels, int w, int h) {
        Objects.requireNonNull(pixels);
        // The copy is taken before hasChanged may paint red borders, so lastPixels stays unmarked.
        int[] last = pixels.clone();
        if (lastPixels == null) {
            lastPixels = last;
            lastWidth = w;
            lastHeight = h;
        }
        boolean b = hasChanged(pixels, w, h);
        lastPixels = last;
        lastWidth = w;
        lastHeight = h;
        return b;
    }

    @Override
    public int[] getPixels() {
        return lastPixels != null ? lastPixels.clone() : null;
    }

}
