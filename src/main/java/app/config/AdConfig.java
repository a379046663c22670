/*
 * Holds advertising settings in one static AdConfig, which is set through Builder.build() or
 * init() and read back through getInstance(). The Builder gathers a provider and a colour. If no
 * provider was attached, it falls back to a DefaultConfigProvider, then copies its colour into
 * buttonColor of the new AdConfig before publishing it. getInstance() returns null until one of
 * these has run, and each later call replaces the earlier object.
 */
package app.config;

import android.app.Application;
import android.content.Context;

import com.toolkit.ads.AdsProvider;
import app.core.DefaultConfigProvider;

import java.lang.ref.WeakReference;

public class AdConfig {

    /**
     * Shared by every caller; it is null until init or setInstance has run.
     */
    public static AdConfig instance;
    public AdsProvider adProvider;
    public String appName;
    public int frequency;
    public int delay;
    public int limit;
    public int startCount;
    public int buttonColor;
    public int backgroundColor;
    public int textColor;
    public int buttonTextColor;

    /**
     * The application argument is not kept. Only the provider, the name and four numbers are
     * stored, and all four colour fields keep their default of 0.
     */
    public AdConfig(Application application, AdsProvider adProvider, String appName, int frequency, int limit, int startCount, int delay) {
        this.appName = appName;
        this.adProvider = adProvider;
        this.frequency = frequency;
        this.delay = delay;
        this.limit = limit;
        this.startCount = startCount;
    }

    /**
     * Returns the same object it stores, so a caller can register and use it in one expression.
     */
    public static AdConfig init(AdConfig newConf) {
        setInstance(newConf);
        return newConf;
    }

    public static AdConfig getInstance() {
        return instance;
    }

    public static AdConfig setInstance(AdConfig inst) {
        instance = inst;
        return instance;
    }


    public static class Builder {
        public AdsProvider adProvider;
        public String appName;
        public int frequency;
        public int delay;
        public int limit;
        public int startCount;
        public int color;
        /**
         * Weak, so the builder does not keep the context alive; it holds the application context,
         * never an activity.
         */
        public final WeakReference<Context> contextRef;


        public Builder(Application application) {
            this.contextRef = new WeakReference<>(application.getApplicationContext());
        }
        public Builder attach(AdsProvider adProvider) {
            this.adProvider = adProvider;
            return this;
        }

        /** The colour resource of the screen's buttons. */
        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setFrequency(int frequency) {
            this.frequency = frequency;
            return this;
        }

        /**
         * Returns nothing; the result is reached only through AdConfig.getInstance().
         */
        public void build() {
            if (this.adProvider == null) {
                this.adProvider = new DefaultConfigProvider();
            }
            Application app = (Application) contextRef.get().getApplicationContext();
            AdConfig conf = new AdConfig(app, adProvider, appName, frequency, limit, startCount, delay);
            // Only the button colour is copied from the builder; the background, text and
            // button-text colours stay 0.
            conf.buttonColor = color;
            AdConfig.init(conf);
        }
    }
}
