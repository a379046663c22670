/*
 * Keeps an ongoing weather notification in the foreground and refreshes it every three hours. When
 * the keep-live notification status is on, onStartCommand first goes foreground with a plain
 * "updating" notification. setupNotification then builds the small and big RemoteViews and the
 * custom notification, and starts a Timer. Each tick runs NotificationTask, which posts
 * fetchForecastAndNotify to the main handler. That method requests the forecast, writes the icon
 * and the text into both views, and 200 ms later posts the notification again under id 4449. The
 * views and the timer are shared state, so both views must exist before the first tick.
 */
package com.bridetor.weather.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import com.bridetor.weather.R;
import com.bridetor.weather.day.MyWeather;
import com.bridetor.weather.forecast.Forecast;
import com.bridetor.weather.remote.ApiService;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.callbacks.ForecastCallback;
import app.callbacks.ResultCallback;
import app.callbacks.WeatherCallback;
import app.keeplive.KeepLiveManager;
import app.prefs.WeatherPrefs;
import app.core.weather.api.ApiClient;
import app.util.NetworkUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WeatherService extends Service {

    /**
     * Null until setupNotification runs with an enabled manager; updateNotificationIcon and
     * updateViewsDelayed write into it and its partner bigViews without a null check.
     */
    public RemoteViews smallViews;
    public ApiService apiService;
    public RemoteViews bigViews;
    public final IBinder binder = new LocalBinder();
    // day and night icon codes returned by the weather API
    public final String[] dayIconCodes = {"01d", "02d", "03d", "04d", "09d", "10d", "11d", "13d", "50d"};
    public final String[] nightIconCodes = {"01n", "02n", "03n", "04n", "09n", "10n", "11n", "13n", "50n"};
    /**
     * At most one live timer: scheduleUpdates cancels the old one before replacing it, and
     * updateNotificationState(false) cancels it and sets it to null.
     */
    public Timer timer;
    public TimerTask timerTask;
    /**
     * Bound to the main looper, so tasks posted here from the Timer thread run on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());


    @Override
    public void onCreate() {
        super.onCreate();
        NotificationManagerCompat.from(this);
        String tag = "onCreate: " + isNotificationEnabled();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A start with the status off removes any foreground notification but leaves a running
        // timer alone.
        if (isNotificationEnabled()) {
            // The placeholder goes up first so that a start made through startForegroundService
            // reaches startForeground before the network fetch begins.
            startForegroundNotification();
            setupNotification();
        } else {
            stopForeground(true);
        }
        // START_STICKY makes the system recreate the service after it is killed; the intent, which
        // may then be null, is never read here.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        boolean notifyEnable;
        if (KeepLiveManager.isConfigEnabled() && WeatherPrefs.getInstance(this).getNotifStatus(KeepLiveManager.isActive())){
             notifyEnable = true;
        }else {
            notifyEnable = false;
        }
        String tag = "onDestroy: notifyEnable: " + notifyEnable;
        // The destroyed service sets nothing up again: its timer is cancelled, and the keep-alive
        // broadcast below lets a new instance bring the notification back.
        updateNotificationState(false);
        // The keep-alive broadcast goes out only when keep-live is configured, whatever the
        // notification status is.
        if (KeepLiveManager.isConfigEnabled()){
            KeepLiveManager.sendKeepLiveBroadcast(this);
        }

    }

    /**
     * The manager's notificationIconRes is the small-icon resource; a missing manager or a
     * zero value falls back to the bundled sun icon.
     */
    public final int getNotificationIcon() {
        KeepLiveManager keepLiveManager = KeepLiveManager.getInstance();
        if (keepLiveManager == null) {
            return R.drawable.ic_baseline_wb_sunny_24;
        }
        // Example: notificationIconRes 0 gives the sun icon, and any non-zero id is used as it
        // stands.
        return keepLiveManager.notificationIconRes != 0 ? keepLiveManager.notificationIconRes : R.drawable.ic_baseline_wb_sunny_24;
    }

    /**
     * Maps an icon code to a drawable by its index in the two code arrays; the day and night forms
     * of a code give the same result.
     */
    public int getDayIconResource(String iconCode) {
        // Each level rejects one index and falls through to the next. Example: "10n" fails at
        // indexes 0 to 4, matches at 5 and returns whs_3. Indexes 2 and 3 both give whs_10, and
        // "50d", "50n" or any unknown code reach the innermost test and return 0. A null iconCode
        // throws.
        if (!iconCode.equals(dayIconCodes[0]) && !iconCode.equals(nightIconCodes[0])) {
            if (!iconCode.equals(dayIconCodes[1]) && !iconCode.equals(nightIconCodes[1])) {
                if (!iconCode.equals(dayIconCodes[2]) && !iconCode.equals(nightIconCodes[2])) {
                    if (!iconCode.equals(dayIconCodes[3]) && !iconCode.equals(nightIconCodes[3])) {
                        if (!iconCode.equals(dayIconCodes[4]) && !iconCode.equals(nightIconCodes[4])) {
                            if (!iconCode.equals(dayIconCodes[5]) && !iconCode.equals(nightIconCodes[5])) {
                                if (!iconCode.equals(dayIconCodes[6]) && !iconCode.equals(nightIconCodes[6])) {
                                    return (iconCode.equals(dayIconCodes[7]) || iconCode.equals(nightIconCodes[7])) ? R.drawable.adm_weather_icn_whs_8 : 0;
                                }
                                return R.drawable.adm_weather_icn_whs_1;
                            }
                            return R.drawable.adm_weather_icn_whs_3;
                        }
                        return R.drawable.adm_weather_icn_whs_9;
                    }
                    return R.drawable.adm_weather_icn_whs_10;
                }
                return R.drawable.adm_weather_icn_whs_10;
            }
            return R.drawable.adm_weather_icn_whs_6;
        }
        return R.drawable.adm_weather_icn_whs_5;
    }

    /**
     * Sets the same image on both layouts. Example: "04n" matches index 3 and sets blc_3. A code
     * that matches no branch, such as "50d", leaves the image from the previous update in place.
     */
    public int updateNotificationIcon(String iconCode) {
        if (iconCode.equals(dayIconCodes[0]) || iconCode.equals(nightIconCodes[0])) {
            smallViews.setImageViewResource(R.id.notif_icon, R.drawable.adm_weather_icn_blc_2);
            bigViews.setImageViewResource(R.id.notif_icon, R.drawable.adm_weather_icn_blc_2);
        } else if (iconCode.equals(dayIconCodes[1]) || iconCode.equals(nightIconCodes[1])) {
            smallViews.setImageViewResource(R.id.notif_icon, R.drawable.adm_weather_icn_blc_1);
            bigViews.setImageViewResource(R.id.notif_icon, R.drawable.adm_weather_icn_blc_1);
        } else if (iconCode.equals(dayIconCodes[2]) || iconCode.equals(nightIconCodes[2])) {
            smallViews.setImageViewResource(R.id.notif_icon, R.drawable.adm_weather_icn_blc_3);
            bigViews.setImageViewResource(R.id.notif_icon, R.drawable.adm_weather_icn_blc_3);
        } else if (iconCode.equals(dayIconCodes[3]) || iconCode.equals(nightIconCodes[3])) {
            smallViews.setImageViewResource(R.id.notif_icon, R.drawable.adm_weather_icn_blc_3);
            bigViews.setImageViewResource(R.id.notif_icon, R.drawable.adm_weather_icn_blc_3);
        } else if (iconCode.equals(dayIconCodes[4]) || iconCode.equals(nightIconCodes[4])) {
            smallViews.setImageViewResource(R.id.notif_icon, R.drawable.adm_weather_icn_blc_3);
            bigViews.setImageViewResource(R.id.notif_icon, R.drawable.adm_weather_icn_blc_3);
        } else if (iconCode.equals(dayIconCodes[5]) || iconCode.equals(nightIconCodes[5])) {
            smallViews.setImageViewResource(R.id.notif_icon, R.drawable.adm_weather_icn_blc_1);
            bigViews.setImageViewResource(R.id.notif_icon, R.drawable.adm_weather_icn_blc_1);
        } else if (iconCode.equals(dayIconCodes[6]) || iconCode.equals(nightIconCodes[6])) {
            smallViews.setImageViewResource(R.id.notif_icon, R.drawable.adm_weather_icn_blc_3);
            bigViews.setImageViewResource(R.id.notif_icon, R.drawable.adm_weather_icn_blc_3);
        } else if (iconCode.equals(dayIconCodes[7]) || iconCode.equals(nightIconCodes[7])) {
            smallViews.setImageViewResource(R.id.notif_icon, R.drawable.adm_weather_icn_blc_1);
            bigViews.setImageViewResource(R.id.notif_icon, R.drawable.adm_weather_icn_blc_1);
        }
        return 0;
    }

       public final boolean isNotificationEnabled() {
        // Enablement is decided by KeepLiveManager's stored notification status for its current
        // active flag; onStartCommand, updateViewsDelayed and onCreate all read it here.
        return KeepLiveManager.getNotifStatus(this,KeepLiveManager.isActive());
    }

    public String formatTemperature(Double fahrenheit) {
        // The argument must be non-null, because unboxing a null Double throws.
        double celsius = toCelsius(fahrenheit);
        // Truncates the decimal text to five characters rather than rounding it. Example: 70°F
        // gives 21.111…, which becomes "21.11°C", while 77°F gives 25.0, which has only four
        // characters and stays "25.0°C". A value of -10.0 is exactly five characters and is kept
        // whole.
        return String.valueOf(celsius).length() >= 5 ? String.valueOf(celsius).substring(0, 5) + "°C" : celsius + "°C";
    }

    public double toCelsius(Double fahrenheit) {
        return ((fahrenheit - 32.0d) * 5.0d) / 9.0d;
    }



    public void setupNotification() {
        KeepLiveManager instance = KeepLiveManager.getInstance();
        // Without a manager nothing is built or scheduled, and the foreground placeholder stays as
        // it is.
        if (instance == null) {
            return;
        }
        createNotificationChannel(NotificationManager.IMPORTANCE_DEFAULT);
        // The views are rebuilt on every setup, so the notification built here and the tasks that
        // fill it share the fresh views.
        if (instance.isEnabledNow()) {
            smallViews = new RemoteViews(getPackageName(), R.layout.adm_weather_notification_small);
            bigViews = new RemoteViews(getPackageName(), R.layout.adm_weather_notification_big);
            scheduleUpdates(buildNotification(false));
        }
    }

    /**
     * With updating set to true, the notification is the plain titled placeholder: not ongoing,
     * auto-cancelled, and it alerts on every post. With false, it is the ongoing decorated
     * custom-view notification that alerts only once. The channel id must match the one in
     * createNotificationChannel.
     */
    public final Notification buildNotification(boolean updating) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "Weather_Notification_id");
        if (!updating) {
            builder.setStyle(new NotificationCompat.DecoratedCustomViewStyle());
            builder.setCustomContentView(smallViews);
            builder.setCustomBigContentView(bigViews);
        } else {
            builder.setContentTitle("Weather data is updating...");
        }
        builder.setOngoing(!updating);

        builder.setAutoCancel(updating);
        builder.setOnlyAlertOnce(!updating);
        builder.setSmallIcon(getNotificationIcon());
        return builder.build();
    }

    public final void scheduleUpdates(Notification notification) {
        // With no network, no timer is created and no updates run until scheduleUpdates is called
        // again.
        if (NetworkUtil.isNetworkAvailable(this)) {
            // A further start replaces the timer, so the one it replaces stops.
            if (this.timer != null) this.timer.cancel();
            this.timer = new Timer();
            createTimerTask(notification);
            // A delay of 0 runs the first fetch at once, then it repeats every 10,800,000 ms,
            // which is three hours.
            this.timer.schedule(this.timerTask, 0L, TimeUnit.HOURS.toMillis(3L));
        }
    }

    public void createTimerTask(Notification notification) {
        this.timerTask = new NotificationTask(this, notification);
    }

    public void updateNotificationState(boolean enabled) {
        if (enabled) {
            setupNotification();
            return;
        }
        // Removes the foreground notification before stopping the periodic refresh, so no tick can
        // post it again afterwards.
        stopForeground(true);
        if (this.timer != null) {
            this.timer.cancel();
        }
        this.timer = null;
    }

    public final void startForegroundNotification() {
        Notification notification = buildNotification(true);
        createNotificationChannel(NotificationManager.IMPORTANCE_LOW);
        // The channel is created before this call because on Android O and later a foreground
        // notification needs an existing channel. The id 4449 is the same one updateViewsDelayed
        // posts under, so each update replaces this notification.
        startForeground(4449, notification);
    }

    public final void createNotificationChannel(int importance) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second channel, so the LOW
            // and DEFAULT calls both act on the one "Weather_Notification_id" channel.
            NotificationChannel channel = new NotificationChannel("Weather_Notification_id", "WEATHER_NOTIFICATION_CHANNEL", importance);
            channel.setDescription("This is Weather Channel");
            getApplication().getApplicationContext().getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }
    }


    public void fetchDateInfo(ResultCallback resultCallback) {
        Date date = new Date();
        // "EEEE" gives the full weekday name in the device locale, and the second value is the
        // current day as dd/MM/yyyy.
        String dayOfWeek = (String) DateFormat.format("EEEE", date);
        String formattedDate = new SimpleDateFormat("dd/MM/yyyy").format(date);
        if (resultCallback != null) {
            resultCallback.onResult(dayOfWeek, formattedDate);
        }
    }

    public final void updateViewsDelayed(final String statusText, final String pressure, final String wind, final String humidity, final String celsius, final String date, final Notification notification) {
        // Both layouts get the same six text fields. The enablement check runs after the 200 ms
        // delay, so turning notifications off in between removes the notification instead of
        // posting it.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            this.smallViews.setTextViewText(R.id.notif_status, statusText);
            this.smallViews.setTextViewText(R.id.notif_pressure, pressure);
            this.smallViews.setTextViewText(R.id.notif_wind, wind);
            this.smallViews.setTextViewText(R.id.notif_humidity, humidity);
            this.smallViews.setTextViewText(R.id.notif_celcius, celsius);
            this.smallViews.setTextViewText(R.id.notif_date, date);
            this.bigViews.setTextViewText(R.id.notif_status, statusText);
            this.bigViews.setTextViewText(R.id.notif_pressure, pressure);
            this.bigViews.setTextViewText(R.id.notif_wind, wind);
            this.bigViews.setTextViewText(R.id.notif_humidity, humidity);
            this.bigViews.setTextViewText(R.id.notif_celcius, celsius);
            this.bigViews.setTextViewText(R.id.notif_date, date);
            if (isNotificationEnabled()) {
                startForeground(4449, notification);
            } else {
                stopForeground(true);
            }
        }, 200L);
    }

    public void requestCurrentWeather(final WeatherCallback weatherCallback) {
        // A new Retrofit service is created on every request and replaces the field.
        this.apiService = ApiClient.retrofit(getString(R.string.adm_weather_base_url)).create(ApiService.class);
        this.apiService.myWeather().enqueue(new Callback<MyWeather>() {
            @Override
            public void onFailure(Call<MyWeather> call, Throwable err) {
                err.getMessage();
            }

            @Override
            public void onResponse(Call<MyWeather> call, Response<MyWeather> response) {
                final MyWeather myWeather = response.body();
                // A response with no body, such as an HTTP error, is dropped without invoking the
                // callback.
                if (myWeather == null) {
                    return;
                }
                if (weatherCallback != null) {
                    weatherCallback.onWeatherLoaded(myWeather);
                }
                String imgBaseUrl = getString(R.string.adm_weather_imgUrl);
                String imgUrl = imgBaseUrl + myWeather.getWeather().get(0).getIcon() + ".png";
            }
        });
    }

    public void requestForecast(final ForecastCallback forecastCallback) {
        this.apiService = ApiClient.retrofit(getString(R.string.adm_weather_base_url)).create(ApiService.class);
        this.apiService.myForecastWeathers().enqueue(new Callback<Forecast>() {
            @Override
            public void onFailure(Call<Forecast> call, Throwable err) {
                err.getMessage();
            }

            @Override
            public void onResponse(Call<Forecast> call, Response<Forecast> response) {
                if (response.body() == null) {
                    return;
                }
                // Only a null body or a null list is dropped, and an empty list is still passed to
                // the callback.
                if (response.body().getList() == null) {
                    return;
                }
                if (forecastCallback != null) {
                    forecastCallback.onForecastLoaded(response.body().getList());
                }
            }
        });
    }

    @SuppressLint("SimpleDateFormat")
    public String formatDate(long timestamp) {
        Date date = new Date(timestamp);
        return new SimpleDateFormat("dd/MM/yyyy HH:mm").format(date);
    }

    public final void fetchForecastAndNotify(final Notification notification) {
        requestForecast(new ForecastCallback() {
            @Override
            public void onForecastLoaded(List<com.bridetor.weather.forecast.List> weatherData) {
                // Every field comes from the first list entry and its first weather element, so
                // the list must not be empty.
                String celsius = formatTemperature(weatherData.get(0).getMain().getTemp());
                String iconCode = weatherData.get(0).getWeather().get(0).getIcon();
                String statusText = String.valueOf(weatherData.get(0).getWeather().get(0).getDescription());
                String pressure = String.valueOf(weatherData.get(0).getMain().getPressure());
                String wind = String.valueOf(weatherData.get(0).getWind().getSpeed());
                String humidity = String.valueOf(weatherData.get(0).getMain().getHumidity());
                // dt is in seconds and is scaled to the milliseconds formatDate expects; for
                // example, 3600 becomes 3,600,000. The long 1000L keeps the product in long
                // arithmetic.
                String date = formatDate(weatherData.get(0).getDt() * 1000L);
                // The icon is set on the views right away, while the text follows with the delayed
                // post.
                updateNotificationIcon(iconCode);
                updateViewsDelayed(statusText, pressure, wind, humidity, celsius, date, notification);
            }
        });
    }

    /**
     * Lets in-process clients that bind through onBind reach this running service instance
     * directly.
     */
    public class LocalBinder extends Binder {
        public WeatherService getService() {
            return WeatherService.this;
        }
    }
}
