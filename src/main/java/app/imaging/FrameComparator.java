/*
 * Contract for change detectors that are fed successive frames as pixel arrays with their size.
 */
package app.imaging;

public interface FrameComparator {

    boolean compare(int[] pixels, int width, int height);

    int[] getPixels();
}
