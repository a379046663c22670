/*
 * A Timer task that, on each tick, hands the forecast refresh for one prebuilt notification over
 * to the service's main-thread handler.
 */
package com.bridetor.weather.service;

import android.app.Notification;

import java.util.TimerTask;

public class NotificationTask extends TimerTask {
    private final Notification notification;
    private final WeatherService service;

    public NotificationTask(WeatherService service, Notification notification) {
        this.service = service;
        this.notification = notification;
    }

    @Override
    public void run() {
        // Timer runs tasks on its own background thread, so the refresh is posted to the main
        // looper, where the RemoteViews and foreground calls run.
        service.handler.post(() -> service.fetchForecastAndNotify(notification));
    }
}
