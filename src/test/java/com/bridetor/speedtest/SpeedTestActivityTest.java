/*
 * Drives the speed test screen end to end and pins its speed-to-angle mapping. The first test
 * opens the screen from the main menu tile and points its download-address string at a loopback
 * server that sends 3,000,000 zero bytes. It then presses start and runs the main looper until a
 * rate is shown and the progress bar hides. Finally it checks the requested path, the rate text
 * and the needle's final rotation. The second test checks speedToAngle at sample speeds.
 */
package com.bridetor.speedtest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.bridetor.speedtest.activities.SpeedTestActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class SpeedTestActivityTest {

    /** The screen with its download address pointed at the loopback server. */
    public static class LoopbackSpeedTest extends SpeedTestActivity {
        /**
         * Static because Robolectric creates the activity from its class alone, so the address
         * must be set before the activity is built.
         */
        static String downloadUrl;
        Resources resources;

        @Override
        public Resources getResources() {
            // Wrapped on the first call only, so every later lookup goes through the same
            // overridden download address.
            if (resources == null) {
                resources = ScreenTestSupport.withStrings(super.getResources(), Collections.singletonMap(R.string.speedtest_download_url, downloadUrl));
            }
            return resources;
        }
    }

    @Test
    public void startDownloadsFromTheSettingAndShowsRateAndNeedle() throws Exception {
        byte[] file = new byte[3_000_000];
        // A one-slot array lets the handler, which runs on the server's thread, hand the requested
        // path back to the test.
        String[] asked = new String[1];
        HttpServer server = ScreenTestSupport.serve(exchange -> {
            asked[0] = exchange.getRequestURI().getPath();
            exchange.sendResponseHeaders(200, file.length);
            exchange.getResponseBody().write(file);
            exchange.close();
        });
        try {
            // The handler answers any path with the same bytes, so only the recorded path shows
            // which address the screen used.
            LoopbackSpeedTest.downloadUrl = ScreenTestSupport.url(server) + "1M.iso";
            Intent started = ScreenTestSupport.fromMainMenu(com.selvaren.smartkitapp.R.id.btn_internet_speed);
            assertEquals(SpeedTestActivity.class.getName(), started.getComponent().getClassName());
            // Built from the intent the tile started, but as the loopback subclass, so the
            // download reaches the local server.
            SpeedTestActivity activity = Robolectric.buildActivity(LoopbackSpeedTest.class, started).setup().get();

            activity.startButton.performClick();
            // Both conditions must hold before the checks run: a rate has been written and the
            // progress bar is hidden. The looper is polled for up to 30 seconds of wall time.
            ScreenTestSupport.idleUntil(() -> activity.rateView.getText().length() > 0
                    && activity.progressBar.getVisibility() == View.INVISIBLE, 30000);

            assertEquals("/1M.iso", asked[0]);
            // The rate must show exactly one decimal followed by Mbps and more text, as in "12.3
            // Mbps ..."; the captured number drives the needle check.
            Matcher rate = Pattern.compile("(\\d+\\.\\d) Mbps .*").matcher(activity.rateView.getText());
            assertTrue(activity.rateView.getText().toString(), rate.matches());
            double mbps = Double.parseDouble(rate.group(1));
            assertEquals(SpeedTestActivity.speedToAngle(mbps), needleEndAngle(activity.needleView.getAnimation()), 0.01);
        } finally {
            // Stopped in finally so the listening socket is released even when an assertion fails.
            server.stop(0);
        }
    }

    private static double needleEndAngle(Animation animation) {
        // Sizes are given so the rotation can resolve its pivot. Sampling one millisecond past the
        // duration, from a start time of 0, yields the final transformation.
        animation.initialize(100, 100, 100, 100);
        Transformation end = new Transformation();
        animation.setStartTime(0);
        animation.getTransformation(animation.getDuration() + 1, end);
        float[] m = new float[9];
        end.getMatrix().getValues(m);
        // For a pure rotation, skew-Y holds the sine and scale-X the cosine, so atan2 gives the
        // angle in (-180, 180]. A needle at 240 degrees reads as -120 and is shifted back to 240.
        double angle = Math.toDegrees(Math.atan2(m[Matrix.MSKEW_Y], m[Matrix.MSCALE_X]));
        return angle < 0 ? angle + 360 : angle;
    }

    @Test
    public void speedToAngleFillsEachBandAndHoldsAtTheEnd() {
        // For these samples the needle stays within 0 to 240 degrees: 100 and 950 both give 240,
        // and a negative speed gives 0.
        assertEquals(15, SpeedTestActivity.speedToAngle(0.5), 1e-9);
        assertEquals(45, SpeedTestActivity.speedToAngle(3), 1e-9);
        assertEquals(105, SpeedTestActivity.speedToAngle(15), 1e-9);
        assertEquals(225, SpeedTestActivity.speedToAngle(87.5), 1e-9);
        assertEquals(240, SpeedTestActivity.speedToAngle(100), 1e-9);
        assertEquals(240, SpeedTestActivity.speedToAngle(950), 1e-9);
        assertEquals(0, SpeedTestActivity.speedToAngle(-1), 1e-9);
    }
}
