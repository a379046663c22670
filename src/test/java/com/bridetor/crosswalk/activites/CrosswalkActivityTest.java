package com.bridetor.crosswalk.activites;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrosswalkActivityTest {

    @Test
    public void opensWithItsTitle() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CrosswalkActivity.start(host);
        CrosswalkActivity crosswalk = Robolectric.buildActivity(CrosswalkActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        assertEquals("Crosswalk", crosswalk.getTitle().toString());
    }
}
