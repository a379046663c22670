package app.gps;

import android.app.Application;
import android.content.Context;

import com.toolkit.ads.AdsProvider;
import app.core.DefaultConfigProvider;

import java.lang.ref.WeakReference;

/**
 * Holds the settings the GPS screens read through a single static instance; getInstance returns
 * null until Builder.build or install has run.
 */
public class GpsModule {

    public AdsProvider store;
    public int cacheSize;
    public int cacheMode;
    public int cacheTtl;

    /**
     * Replaced on every install or setInstance call, so the last module installed wins.
     */
    public static GpsModule instance;

    public GpsModule(Application app, AdsProvider store, int cacheSize, int cacheMode, int cacheTtl) {
        this.store = store;
        this.cacheSize = cacheSize;
        this.cacheMode = cacheMode;
        this.cacheTtl = cacheTtl;
    }

    public static GpsModule install(GpsModule adMgr) {
        GpsModule.setInstance(adMgr);
        return adMgr;
    }

    public static GpsModule getInstance() {
        return instance;
    }

    public static GpsModule setInstance(GpsModule adMgr) {
        GpsModule.instance = adMgr;
        return adMgr;
    }



    /**
     * The int fields stay 0 unless assigned directly, and the adapter treats 0 as no colour
     * override.
     */
    public static class Builder {

        public final WeakReference<Context> contextRef;
        public AdsProvider store;
        public int cacheSize, cacheMode, cacheTtl;

        public Builder(Application app) {
            contextRef = new WeakReference<>(app.getApplicationContext());
        }

        public Builder attach(AdsProvider store) {
            this.store = store;
            return this;
        }


        /**
         * Returns nothing; the new module is reached only through GpsModule.getInstance.
         */
        public void build() {
            // A null store falls back to DefaultConfigProvider, so the module never holds a null
            // store.
            if (store == null)
                store = new DefaultConfigProvider();
            Application app = (Application) contextRef.get().getApplicationContext();
            GpsModule.install(new GpsModule(app, store, cacheSize, cacheMode, cacheTtl));
        }
    }


}
