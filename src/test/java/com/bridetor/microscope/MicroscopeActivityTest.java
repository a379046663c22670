/*
 * Opens the microscope screen from the main activity's button, picks an image through the gallery
 * chooser and checks that the loupe view then holds a drawable. The picked image is a 40 by 30 PNG
 * served from Robolectric's content resolver under a content Uri, so no file or storage permission
 * is involved.
 */
package com.bridetor.microscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.bridetor.microscope.activities.MicroscopeActivity;
import com.selvaren.smartkitapp.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class MicroscopeActivityTest {

    @Test
    public void pickedImageIsShownUnderTheLoupe() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(com.selvaren.smartkitapp.R.id.btn_microscope).performClick();
        Intent start = shadowOf(main).getNextStartedActivity();
        MicroscopeActivity activity = Robolectric.buildActivity(MicroscopeActivity.class, start).setup().get();

        // Android 13 on grants no storage permission, and picking an image needs none.
        activity.findViewById(R.id.galleryLayout).performClick();
        // The gallery click starts a chooser for a result, with the GET_CONTENT intent wrapped in
        // its EXTRA_INTENT.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // The gallery app answers with a content Uri of the picked image.
        Uri picked = Uri.parse("content://gallery.app/pictures/7");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A PNG is encoded here so the screen has real image data to decode.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Opening the picked Uri through the content resolver returns these bytes.
        shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
        // The result is sent back for the chooser intent, the request the screen made.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertNotNull(activity.loupeView.getDrawable());
    }
}
