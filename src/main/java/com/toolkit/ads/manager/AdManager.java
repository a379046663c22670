/*
 * Keeps one notification configuration that NotificationConfig users read. Builder creates it with
 * a title and message, setIcon can add an icon, and build publishes it. getInstance() returns null
 * until build runs.
 */
package com.toolkit.ads.manager;

import android.app.Application;

import app.core.notification.NotificationConfig;

/** The notification title, message and icon shared by the after-install, battery and charge modules. */
public class AdManager implements NotificationConfig {

    private static AdManager instance;

    private final int title;
    private final int message;
    /**
     * Stays 0 unless Builder.setIcon is called before build.
     */
    private int icon;

    private AdManager(int title, int message) {
        this.title = title;
        this.message = message;
    }

    public static AdManager getInstance() {
        return instance;
    }

    @Override
    public int getTitle() {
        return title;
    }

    @Override
    public int getMessage() {
        return message;
    }

    @Override
    public int getIcon() {
        return icon;
    }

    public static class Builder {
        private final AdManager manager;

        public Builder(Application application, int title, int message) {
            manager = new AdManager(title, message);
        }

        public Builder setIcon(int icon) {
            manager.icon = icon;
            return this;
        }

        public void build() {
            // Each build replaces the published instance; one built earlier is no longer returned.
            instance = manager;
        }
    }
}
