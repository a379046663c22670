/*
 * Keeps one process-wide AppHolder that carries an AdsProvider. Builder captures the application
 * context weakly, and attach optionally sets the provider. build supplies a DefaultConfigProvider
 * when no provider was given, then installs the new holder as the static instance that getInstance
 * returns.
 */
package app.core;

import android.app.Application;
import android.content.Context;

import com.toolkit.ads.AdsProvider;
import app.core.DefaultConfigProvider;

import java.lang.ref.WeakReference;

public class AppHolder {

    public static AppHolder instance;

    public final AdsProvider backend;


    /**
     * Overwrites any earlier instance and returns the same value, so install can hand it back.
     */
    public static AppHolder setInstance(AppHolder value) {
        instance = value;
        return value;
    }

    public static AppHolder install(AppHolder holder) {
        return setInstance(holder);
    }

    public static AppHolder getInstance() {
        return instance;
    }

    /**
     * The Application argument is not stored; only the provider is kept.
     */
    public AppHolder(Application applicationContext, AdsProvider backend) {
        this.backend = backend;
    }


    public static class Builder {
        public final WeakReference<Context> contextRef;
        public AdsProvider backend;

        public Builder(Application applicationContext) {
            this.contextRef = new WeakReference<>(applicationContext.getApplicationContext());
        }

        public Builder attach(AdsProvider backend) {
            this.backend = backend;
            return this;
        }


        public void build() {
            if (this.backend == null) {
                this.backend = new DefaultConfigProvider();
            }
            // The weak reference must still resolve here, or get() returns null and this line
            // throws a NullPointerException; build returns nothing, so callers reach the result
            // through getInstance.
            AppHolder.install(new AppHolder((Application) this.contextRef.get().getApplicationContext(), this.backend));

        }
    }
}
