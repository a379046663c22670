/*
 * A Robolectric test that the crosswalk screen, opened through MainActivity's crosswalk button and
 * the intent that button starts, shows the title Crosswalk.
 */
package com.bridetor.crosswalk.activites;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.selvaren.smartkitapp.R;
import com.selvaren.smartkitapp.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrosswalkActivityTest {

    @Test
    public void opensWithItsTitle() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_crosswalk).performClick();
        CrosswalkActivity crosswalk = Robolectric.buildActivity(CrosswalkActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        // The title is compared as a literal string, so the check depends on the default locale's
        // text.
        assertEquals("Crosswalk", crosswalk.getTitle().toString());
    }
}
