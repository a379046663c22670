/*
 * Runs the weather screen and its service against a local HTTP server whose answers are computed
 * from the requested coordinates, so each value shown can be checked against a known number. setUp
 * starts the server, points the service's URL strings at it, fixes the device location at latitude
 * 25 and longitude 40, and binds the screen to a single service instance built by a
 * ServiceController. tearDown cancels the service's timer and stops the server. The tests cover
 * the screen's current weather and forecast, the switch turning the foreground notification on and
 * off, and the service's timer being replaced and cancelled across starts and destruction.
 */
package com.bridetor.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bridetor.speedtest.ScreenTestSupport;
import com.bridetor.weather.activities.WeatherActivity;
import com.bridetor.weather.service.WeatherService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import app.prefs.WeatherPrefs;

@RunWith(RobolectricTestRunner.class)
public class WeatherActivityTest {

    /** The service with the weather API and its icons pointed at the loopback stand-in. */
    public static class LoopbackWeatherService extends WeatherService {
        /**
         * Static, because Robolectric creates the service instance itself. setUp must set this
         * before the controller builds the service.
         */
        static String baseUrl;
        /**
         * Built on the first getResources call and kept, so every later lookup sees the same two
         * overridden URL strings.
         */
        Resources resources;

        @Override
        public Resources getResources() {
            if (resources == null) {
                Map<Integer, String> strings = new HashMap<>();
                // Both the API base URL and the icon URL point at the local server. Icon requests
                // under img/ get a 404 there, since only weather and forecast paths are answered.
                strings.put(R.string.adm_weather_base_url, baseUrl);
                strings.put(R.string.adm_weather_imgUrl, baseUrl + "img/");
                resources = ScreenTestSupport.withStrings(super.getResources(), strings);
            }
            return resources;
        }
    }

    /**
     * ICONS and DESCRIPTIONS are read by the same index, and ICONS.length sets the forecast size,
     * which is 3.
     */
    private static final String[] ICONS = {"01d", "10n", "13d"};
    private static final String[] DESCRIPTIONS = {"clear sky", "light rain", "snow"};
    /**
     * Seconds since the epoch, the unit of the dt field. Tests multiply it by 1000 before building
     * a Date.
     */
    private static final long FIRST_DT = 1_700_000_000L;

    private Application app;
    private HttpServer server;
    private ServiceController<LoopbackWeatherService> controller;
    private LoopbackWeatherService service;

    /**
     * Answers in imperial units, computed from the query: °F = 32 + 1.8 lat (so °C = lat), pressure
     * 1000 + lat, humidity lon, wind lon / 10; forecast entries 3 h apart, each 5 °C warmer.
     */
    private static String answer(String path, Map<String, String> query) {
        double lat = Double.parseDouble(query.get("lat"));
        double lon = Double.parseDouble(query.get("lon"));
        // The current-weather answer is one entry with no dt. Every other API path gets the list
        // of forecast entries.
        if (path.endsWith("/weather")) return entry(lat, lon, 0, false);
        StringBuilder list = new StringBuilder();
        // Joins the entries with commas, with no comma before the first one, to build a valid JSON
        // array.
        for (int i = 0; i < ICONS.length; i++) list.append(i == 0 ? "" : ",").append(entry(lat, lon, i, true));
        return "{\"list\":[" + list + "]}";
    }

    private static String entry(double lat, double lon, int i, boolean dt) {
        // Entry i is dt FIRST_DT + 10800·i, i.e. 3 h apart, and 9 °F warmer per step. With lat 25:
        // 77 °F, then 86 °F, then 95 °F.
        return "{" + (dt ? "\"dt\":" + (FIRST_DT + i * 10800L) + "," : "")
                + "\"main\":{\"temp\":" + (32 + 1.8 * lat + 9 * i) + ",\"pressure\":" + (1000 + lat) + ",\"humidity\":" + (int) lon + "},"
                + "\"wind\":{\"speed\":" + lon / 10 + "},"
                + "\"weather\":[{\"icon\":\"" + ICONS[i] + "\",\"description\":\"" + DESCRIPTIONS[i] + "\"}]}";
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clears the static WeatherPrefs instance so the notification flag set by an earlier test
        // isn't carried over.
        WeatherPrefs.instance = null;
        server = ScreenTestSupport.serve(exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getQuery();
            // A request with no query string yields an empty map instead of a split on null.
            for (String pair : raw == null ? new String[0] : raw.split("&")) query.put(pair.split("=")[0], pair.split("=")[1]);
            String path = exchange.getRequestURI().getPath();
            boolean api = path.endsWith("/weather") || path.endsWith("/forecast");
            // Only weather or forecast paths asked with units=imperial get a body. Anything else,
            // such as an icon or a metric request, gets no body.
            byte[] body = api && "imperial".equals(query.get("units")) ? answer(path, query).getBytes(StandardCharsets.UTF_8) : new byte[0];
            // A 404 is sent with length -1, which tells the JDK server there is no body, so the
            // empty write after it sends nothing.
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        LoopbackWeatherService.baseUrl = ScreenTestSupport.url(server);

        // Grants both location permissions up front, so the screen reads the last known location
        // without asking.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(25);
        here.setLongitude(40);
        // The location 25, 40 gives, through answer: 77 °F shown as 25.0 °C, pressure 1025.0,
        // humidity 40 and wind 4.0.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);

        // Only created, not started. The test that needs a start delivers it through this
        // controller.
        controller = Robolectric.buildService(LoopbackWeatherService.class).create();
        service = controller.get();
        // A bindService call for WeatherService now receives this instance's binder, so the screen
        // and the test drive the same service object.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, WeatherService.class), service.onBind(null));
    }

    @After
    public void tearDown() {
        // Cancels any timer the service left running, so it won't fire during later tests.
        if (service.timer != null) service.timer.cancel();
        // Stops the server with no delay, so the next setUp gets a fresh one.
        server.stop(0);
    }

    @Test
    public void screenShowsCurrentWeatherAndForecastForTheDeviceLocation() throws Exception {
        Intent started = ScreenTestSupport.fromMainMenu(com.selvaren.smartkitapp.R.id.btn_weather);
        assertEquals(WeatherActivity.class.getName(), started.getComponent().getClassName());
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class, started).setup().get();
        // The fetch runs off the main thread, so the test idles until the weather panel is visible
        // and all 3 forecast rows are bound.
        ScreenTestSupport.idleUntil(() -> activity.findViewById(R.id.weatherLayout).getVisibility() == View.VISIBLE
                && activity.forecastAdapter.getItemCount() == 3, 10000);

        assertEquals(View.GONE, activity.findViewById(R.id.loadingWeather).getVisibility());
        assertEquals("25.0°C", activity.tempView.getText().toString());
        assertEquals("clear sky", activity.statusView.getText().toString());
        assertEquals("40", activity.humidityView.getText().toString());
        assertEquals("1025.0", activity.pressureView.getText().toString());
        assertEquals("4.0", activity.windView.getText().toString());
        assertEquals(R.drawable.adm_weather_icn_whs_5, shadowOf(activity.iconView.getDrawable()).getCreatedFromResId());
        // Only the end of the date text is checked, against today's date in dd/MM/yyyy.
        assertTrue(activity.dateView.getText().toString().endsWith(new SimpleDateFormat("dd/MM/yyyy").format(new Date())));

        RecyclerView forecast = activity.findViewById(R.id.recyclerForecast);
        // Measuring and laying out at a phone size makes the RecyclerView create its rows. Without
        // this, findViewHolderForAdapterPosition would return null.
        forecast.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        forecast.layout(0, 0, 1080, 1920);
        View row = forecast.findViewHolderForAdapterPosition(1).itemView;
        // Row 1 is 86 °F, which the screen shows as 30.0°C.
        assertEquals("30.0°C", text(row, R.id.item_celcius));
        assertEquals("light rain", text(row, R.id.item_status));
        // Row 1's time is FIRST_DT + 10800 seconds, converted to milliseconds.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date((FIRST_DT + 10800) * 1000)), text(row, R.id.item_date));
    }

    @Test
    public void switchTurnsTheNotificationOnFromTheAnswerAndOff() throws Exception {
        // Built with no intent extras; the switch starts unchecked because the prefs instance was
        // cleared.
        WeatherActivity activity = Robolectric.buildActivity(WeatherActivity.class).setup().get();
        CompoundButton notifSwitch = activity.findViewById(R.id.switchNotification);
        assertFalse(notifSwitch.isChecked());

        // Clears earlier service starts so the wait below only sees the one the switch causes.
        shadowOf(app).clearStartedServices();
        notifSwitch.performClick();
        ScreenTestSupport.idleUntil(() -> shadowOf(app).peekNextStartedService() != null, 5000);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(WeatherService.class.getName(), started.getComponent().getClassName());

        // Robolectric records startService without running it, so the recorded intent is delivered
        // to the controller's service here.
        controller.withIntent(started).startCommand(0, 1);
        // Waits until the foreground notification has a layout and a filled-in temperature, since
        // the first notification can come before the data does.
        ScreenTestSupport.idleUntil(() -> shadowOf(service).getLastForegroundNotification().contentView != null
                && text(apply(shadowOf(service).getLastForegroundNotification()), R.id.notif_celcius).length() > 0, 10000);
        assertEquals(4449, shadowOf(service).getLastForegroundNotificationId());
        View shown = apply(shadowOf(service).getLastForegroundNotification());
        assertEquals("25.0°C", text(shown, R.id.notif_celcius));
        assertEquals("clear sky", text(shown, R.id.notif_status));
        // The notification shows the first forecast entry's time, FIRST_DT, and not the time of
        // the current reading.
        assertEquals(new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(FIRST_DT * 1000)), text(shown, R.id.notif_date));
        assertEquals(R.drawable.adm_weather_icn_blc_2, shadowOf(((ImageView) shown.findViewById(R.id.notif_icon)).getDrawable()).getCreatedFromResId());

        // A second tap turns the flag off, stops the foreground state and clears the service's
        // timer right away, with no idling needed.
        notifSwitch.performClick();
        assertFalse(WeatherPrefs.getInstance(app).getNotifStatus(true));
        assertTrue(shadowOf(service).isForegroundStopped());
        assertNull(service.timer);
    }

    @Test
    public void aSecondStartAndTheServiceEndLeaveNoTimerRunning() {
        // The notification flag is set first, so a start runs the part that schedules a timer.
        WeatherPrefs.getInstance(app).setNotifStatus(true);
        controller.startCommand(0, 1);
        Timer first = service.timer;
        // A second start replaces the timer. The loop below checks that the first timer was
        // cancelled too, not just dropped.
        controller.startCommand(0, 2);
        Timer second = service.timer;
        controller.destroy();
        assertNull(service.timer);
        for (Timer timer : new Timer[]{first, second}) {
            // Scheduling on a cancelled java.util.Timer throws IllegalStateException, so this
            // proves each timer was cancelled.
            assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 1L));
        }
    }

    private View apply(Notification notification) {
        // Inflates the notification's RemoteViews into real views under a FrameLayout, so their
        // text and images can be read.
        return notification.contentView.apply(app, new FrameLayout(app));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
