/*
 * Keeps one process-wide AppHost in a static field that pairs an ads provider with an ad config
 * and a mode. Builder holds the application context, puts in a DefaultConfigProvider when no
 * provider was attached, and its build installs the new host, replacing any earlier one.
 * getInstance returns null until that happens.
 */
package app.host;

import android.app.Application;
import android.content.Context;

import app.config.AdConfig;
import app.core.DefaultConfigProvider;
import com.toolkit.ads.AdsProvider;

import java.lang.ref.WeakReference;

public class AppHost {

    /**
     * Read by getInstance; install and setInstance overwrite it without checking whether a host is
     * already there.
     */
    public static AppHost instance;
    public final AdsProvider hooks;
    public int mode;
    public AdConfig config;

    public AppHost(Application application, AdsProvider provider, AdConfig config, int mode) {
        this.hooks = provider;
        this.config = config;
        this.mode = mode;
    }

    public static AppHost install(AppHost host) {
        AppHost.setInstance(host);
        return host;
    }

    public static AppHost getInstance() {
        return instance;
    }

    public static AppHost setInstance(AppHost host) {
        instance = host;
        return instance;
    }

    public static class Builder {
        public final WeakReference<Context> contextRef;
        public AdsProvider hooks;
        public AdConfig config;
        public int mode;

        public Builder(Application application) {
            this.contextRef = new WeakReference<>(application.getApplicationContext());
        }

        public Builder attach(AdsProvider hooks) {
            this.hooks = hooks;
            return this;
        }

        /**
         * config and mode are passed as these public fields hold them, so they stay null and 0
         * unless they are assigned directly on the Builder.
         */
        public void build() {
            if (hooks == null) {
                hooks = new DefaultConfigProvider();
            }
            Application context = (Application) contextRef.get().getApplicationContext();
            AppHost.install(new AppHost(context, hooks, config, mode));
        }
    }
}
