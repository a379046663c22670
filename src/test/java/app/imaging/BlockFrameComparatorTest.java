package app.imaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

import java.util.Arrays;

public class BlockFrameComparatorTest {

    @Before
    public void setUp() {
        BlockFrameComparator.lastPixels = null;
        BlockFrameComparator.lastFrame = null;
    }

    private static int[] grey(int w, int h, int value) {
        int[] pixels = new int[w * h];
        Arrays.fill(pixels, value);
        return pixels;
    }

    @Test
    public void frameSizeChangeThenMotionIsFoundAndMarked() {
        BlockFrameComparator comparator = new BlockFrameComparator();
        assertFalse(comparator.compare(grey(40, 30, 50), 40, 30));
        assertFalse(comparator.compare(grey(40, 30, 50), 40, 30));
        // The preview size changes: reported once, then the new size becomes the reference.
        assertTrue(comparator.compare(grey(60, 40, 50), 60, 40));
        assertFalse(comparator.compare(grey(60, 40, 50), 60, 40));
        assertFalse(comparator.compare(grey(60, 40, 50), 60, 40));

        int[] moved = grey(60, 40, 50);
        for (int i = 0; i < 6; i++) {
            moved[i] = 200;
        }
        assertTrue(comparator.compare(moved, 60, 40));
        // The changed block (the top-left 6x4) is outlined in red in the caller's array.
        assertEquals(0xFFFF0000, moved[0]);
        assertEquals(0xFFFF0000, moved[3 * 60 + 5]);
        assertEquals(50, moved[59]);
        assertEquals(50, moved[3 * 60 + 6]);

        // Opaque ARGB frames: a block of 32x24 pixels sums beyond the int range.
        assertTrue(comparator.compare(grey(320, 240, 0xFF000000), 320, 240));
        assertFalse(comparator.compare(grey(320, 240, 0xFF000000), 320, 240));
        assertTrue(comparator.compare(grey(320, 240, 0xFF555555), 320, 240));
    }
}
