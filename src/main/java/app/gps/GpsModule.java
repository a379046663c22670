/*
 * Holds app-wide settings for the GPS screens in one static instance: an ads provider, a cache
 * size, and colour resource ids for cards and text. Builder collects the values, fills in a
 * default provider and installs the result. The list adapter later reads it through getInstance to
 * colour its rows, so build must run before any row is bound.
 */
package app.gps;

import android.app.Application;
import android.content.Context;

import com.toolkit.ads.AdsProvider;
import app.core.DefaultConfigProvider;

import java.lang.ref.WeakReference;

public class GpsModule {

    public AdsProvider adProvider;
    public int cacheSize;
    public int cardColor;
    public int textColor;

    /**
     * Filled by install or setInstance and null until one of them runs; a later call replaces the
     * earlier module.
     */
    public static GpsModule instance;

    public GpsModule(Application app, AdsProvider adProvider, int cacheSize, int cardColor, int textColor) {
        this.adProvider = adProvider;
        this.cacheSize = cacheSize;
        this.cardColor = cardColor;
        this.textColor = textColor;
    }

    public static GpsModule install(GpsModule module) {
        GpsModule.setInstance(module);
        return module;
    }

    public static GpsModule getInstance() {
        return instance;
    }

    public static GpsModule setInstance(GpsModule module) {
        GpsModule.instance = module;
        return module;
    }



    public static class Builder {

        public final WeakReference<Context> contextRef;
        public AdsProvider adProvider;
        /**
         * Callers set these directly, and any left unset stay 0, which the adapter treats as
         * keeping the layout colour.
         */
        public int cacheSize, cardColor, textColor;

        public Builder(Application app) {
            contextRef = new WeakReference<>(app.getApplicationContext());
        }

        public Builder attach(AdsProvider adProvider) {
            this.adProvider = adProvider;
            return this;
        }


        public void build() {
            // A null provider falls back to DefaultConfigProvider, so the module never holds a null
            // provider.
            if (adProvider == null)
                adProvider = new DefaultConfigProvider();
            Application app = (Application) contextRef.get().getApplicationContext();
            GpsModule.install(new GpsModule(app, adProvider, cacheSize, cardColor, textColor));
        }
    }


}
