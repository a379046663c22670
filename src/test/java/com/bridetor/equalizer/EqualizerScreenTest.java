package com.bridetor.equalizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.bridetor.equalizer.activities.EqoVolActivity;
import com.bridetor.musicplayer.MusicTestBase;
import com.bridetor.musicplayer.R;
import com.bridetor.musicplayer.activities.MusicPlayerActivity;
import com.selvaren.smartkitapp.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EqualizerScreenTest extends MusicTestBase {

    private EqoVolActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(com.selvaren.smartkitapp.R.id.btn_eqvol).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        EqoVolActivity activity = Robolectric.buildActivity(EqoVolActivity.class, intent).setup().get();
        waitFor(() -> activity.service != null);
        return activity;
    }

    @Test
    public void equalizerTileOpensTheEqualizerPanelWithTheMusicLibraryRow() {
        EqoVolActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.maEqualizerFrame).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.maVolumeFrame).getVisibility());
        assertTrue(activity.presetAdapter.getCount() > 0);

        activity.findViewById(R.id.maOpenMusicLayout).performClick();
        assertEquals(MusicPlayerActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
