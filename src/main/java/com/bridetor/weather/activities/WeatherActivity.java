/*
 * Shows the current conditions and a forecast list, and toggles an ongoing weather notification.
 * onCreate wires the views, optional top and bottom slots, the forecast adapter and the switch,
 * then asks for location permission. Either answer leads to loadWeather, which may store the last
 * known location and then binds WeatherService. Once connected, three requests fill the date, the
 * current-weather header and the adapter. weatherService is shared by the callbacks, showWeather
 * and setNotification; it is null before connection and after disconnection, and onDestroy unbinds
 * only if bindService succeeded.
 */
package com.bridetor.weather.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bridetor.weather.R;
import com.bridetor.weather.day.HourlyWeathers;
import com.bridetor.weather.day.MyWeather;
import com.bridetor.weather.day.Weather;
import com.bridetor.weather.service.WeatherService;

import app.forecast.ui.ForecastAdapter;
import app.keeplive.KeepLiveManager;
import app.prefs.WeatherPrefs;
import lib.core.permission.PermissionRequester;

import java.util.ArrayList;
import java.util.List;

/**
 * Current weather and forecast for the device's location, loaded through WeatherService, and the
 * switch of the ongoing weather notification.
 */
public class WeatherActivity extends AppCompatActivity implements ServiceConnection {

    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected; showWeather and the forecast
     * callback dereference it without a check, so they depend on running while connected.
     */
    public WeatherService weatherService;
    /**
     * Holds the result of bindService so onDestroy unbinds only a real binding; unbinding a
     * connection that was never bound throws IllegalArgumentException.
     */
    public boolean bound;
    public ForecastAdapter forecastAdapter;
    public ImageView iconView;
    public TextView statusView, dateView, tempView, humidityView, pressureView, windView;

    public static void start(Context context) {
        context.startActivity(new Intent(context, WeatherActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.adm_weather_activity);
        iconView = findViewById(R.id.weatherIcon);
        statusView = findViewById(R.id.weatherStatus);
        dateView = findViewById(R.id.weatherDate);
        tempView = findViewById(R.id.tempTxt);
        humidityView = findViewById(R.id.humidityText);
        pressureView = findViewById(R.id.pressureText);
        windView = findViewById(R.id.windText);

        // getInstance() can return null; the top and bottom slots are then left as the layout has
        // them.
        KeepLiveManager manager = KeepLiveManager.getInstance();
        if (manager != null) {
            manager.config.loadTop(this, findViewById(R.id.top));
            manager.config.loadBottom(this, findViewById(R.id.bottom));
        }

        forecastAdapter = new ForecastAdapter(this);
        RecyclerView recycler = findViewById(R.id.recyclerForecast);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(forecastAdapter);

        CompoundButton notifSwitch = findViewById(R.id.switchNotification);
        // The checked state is restored before the listener is attached, so setting it here does
        // not call setNotification.
        notifSwitch.setChecked(KeepLiveManager.getNotifStatus(this, KeepLiveManager.isActive()));
        notifSwitch.setOnCheckedChangeListener((button, checked) -> setNotification(checked));

        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Both outcomes call loadWeather; a denial only means the location step inside it is
        // skipped.
        PermissionRequester.request(this, permissions, new PermissionRequester.PermissionCallback() {
            @Override
            public void onGranted() {
                loadWeather();
            }

            @Override
            public void onDenied() {
                loadWeather();
            }
        });
    }

    /**
     * Saves the device's last known location (when allowed) for the weather requests, then binds
     * the service that makes them.
     */
    @SuppressLint("MissingPermission")
    public void loadWeather() {
        // The network fix is tried before GPS; if both are null, the stored location is left as it
        // was.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location == null) location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) WeatherPrefs.getInstance(this).setLocation(location.getLatitude(), location.getLongitude());
        }
        // BIND_AUTO_CREATE creates the service if it isn't running; onServiceConnected runs later,
        // once the binding is made.
        bound = bindService(new Intent(this, WeatherService.class), this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        weatherService = ((WeatherService.LocalBinder) binder).getService();
        weatherService.fetchDateInfo((day, date) -> dateView.setText(day + " " + date));
        weatherService.requestCurrentWeather(this::showWeather);
        weatherService.requestForecast(forecast -> {
            // Each row's icon URL is the base string plus the icon code plus ".png", so "01d"
            // becomes base + "01d.png". dt is in seconds and is multiplied by 1000 for
            // HourlyWeathers, so 3600 becomes 3600000 ms.
            String imgUrl = weatherService.getString(R.string.adm_weather_imgUrl);
            List<HourlyWeathers> rows = new ArrayList<>();
            for (com.bridetor.weather.forecast.List entry : forecast) {
                // Only the first condition of each entry is used; an entry with an empty weather
                // list would throw here.
                Weather weather = entry.getWeather().get(0);
                rows.add(new HourlyWeathers(imgUrl + weather.getIcon() + ".png", entry.getWind().getSpeed(), entry.getMain().getPressure(),
                        entry.getMain().getHumidity(), weatherService.formatTemperature(entry.getMain().getTemp()), weather.getDescription(), entry.getDt() * 1000L));
            }
            // The adapter receives the whole list built from this answer in one call.
            forecastAdapter.setItems(rows);
        });
    }

    public void showWeather(MyWeather weather) {
        // As in the forecast, only the first condition counts, and an empty list throws.
        Weather condition = weather.getWeather().get(0);
        iconView.setImageResource(weatherService.getDayIconResource(condition.getIcon()));
        statusView.setText(condition.getDescription());
        tempView.setText(weatherService.formatTemperature(weather.getMain().getTemp()));
        humidityView.setText(String.valueOf(weather.getMain().getHumidity()));
        pressureView.setText(String.valueOf(weather.getMain().getPressure()));
        windView.setText(String.valueOf(weather.getWind().getSpeed()));
        // The loading view is swapped for the content only when current weather arrives; the
        // forecast list may fill before or after.
        findViewById(R.id.loadingWeather).setVisibility(View.GONE);
        findViewById(R.id.weatherLayout).setVisibility(View.VISIBLE);
    }

    /**
     * On: the stored choice lets KeepLiveManager's broadcast start the notification service. Off:
     * the service takes its notification down, stops its timer and is stopped.
     */
    public void setNotification(boolean enabled) {
        WeatherPrefs.getInstance(this).setNotifStatus(enabled);
        if (enabled) {
            KeepLiveManager.sendKeepLiveBroadcast(this);
        } else {
            // When the service is not connected, only stopService runs.
            if (weatherService != null) weatherService.updateNotificationState(false);
            stopService(new Intent(this, WeatherService.class));
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        weatherService = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bound) unbindService(this);
    }
}
