/*
 * Under Robolectric, checks that building the keep-alive manager sends no broadcast while the
 * weather notification preference is off. After the preference is turned on, a build must send a
 * keep_live_notif broadcast addressed to NotifReceiver and report the config as enabled.
 */
package app.keeplive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.bridetor.weather.service.NotifReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.WeatherPrefs;

@RunWith(RobolectricTestRunner.class)
public class KeepLiveManagerTest {

    @Test
    public void startSendsTheKeepAliveBroadcastOnlyWhileTheWeatherNotificationIsOn() {
        Application app = RuntimeEnvironment.getApplication();
        // Clears the cached prefs singleton so state from another test does not leak in.
        WeatherPrefs.instance = null;
        // Clears earlier broadcasts so the emptiness check sees only this build's.
        shadowOf(app).clearBroadcastIntents();
        new KeepLiveManager.Builder(app, "weather_enabled").build();
        assertTrue(shadowOf(app).getBroadcastIntents().isEmpty());

        WeatherPrefs.getInstance(app).setNotifStatus(true);
        // A second build after the preference is switched on must now send the broadcast.
        new KeepLiveManager.Builder(app, "weather_enabled").build();
        Intent sent = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals("keep_live_notif", sent.getAction());
        assertEquals(NotifReceiver.class.getName(), sent.getComponent().getClassName());
        assertTrue(KeepLiveManager.isConfigEnabled());
    }
}
