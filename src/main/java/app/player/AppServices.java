/*
 * Keeps one process-wide AppServices that holds an ads provider, stored in a static field that
 * getInstance reads and that stays null until install or Builder.build runs. Each install replaces
 * the previous instance. Builder weakly holds the application context and falls back to
 * DefaultConfigProvider when no provider was attached.
 */
package app.player;

import android.app.Application;
import android.content.Context;

import java.lang.ref.WeakReference;

import com.toolkit.ads.AdsProvider;
import app.core.DefaultConfigProvider;

public class AppServices {

    public static AppServices sInstance;
    public final AdsProvider repository;
    /**
     * The application argument is not stored; only the provider is kept.
     */
    public AppServices(Application application, AdsProvider repository) {
        this.repository = repository;
    }

    public static AppServices install(AppServices instance) {
        return setInstance(instance);
    }

    public static AppServices setInstance(AppServices instance) {
        sInstance = instance;
        return sInstance;
    }

    public static AppServices getInstance() {
        return sInstance;
    }


    public static class Builder {

        public final WeakReference<Context> contextRef;

        public AdsProvider repository;

        public Builder(Application application) {
            contextRef = new WeakReference<>(application.getApplicationContext());
        }


        public Builder attach(AdsProvider repository) {
            this.repository = repository;
            return this;
        }

        public void build()
        {
            // In case no repository instance has been provided
            if (repository == null)
                // use the default provider
                repository = new DefaultConfigProvider();
            // This assumes the weakly held context is still reachable, since get() returns null
            // once it has been collected.
            Application application = (Application) contextRef.get().getApplicationContext();
            AppServices.install( new AppServices(application,repository));
        }


    }

}
