/*
 * Stores the speedometer setup. The Builder gathers an ads provider, an ad listener and eleven int
 * options, and build() creates one SpeedometerManager and registers it as the static instance that
 * getInstance returns. The manager only keeps these values, and no shown method reads them back.
 */
package app.speedometer;

import android.app.Application;
import android.content.Context;

import com.toolkit.ads.AdsProvider;
import app.core.DefaultConfigProvider;
import g.e.a.a.b.a.b;

import java.lang.ref.WeakReference;

public class SpeedometerManager {
    /**
     * Null until register runs. Each build() replaces it.
     */
    public static SpeedometerManager instance;
    public b.b_2 adListener;
    public AdsProvider config;
    public int option1;
    public int option2;
    public int option3;
    public int option4;
    public int option5;
    public int option6;
    public int option7;
    public int option8;
    public int option9;
    public int option10;
    public int option11;

    /**
     * In the argument order, adListener sits between item7 and item8. Each itemN is stored in
     * optionN.
     */
    public SpeedometerManager(Application application, AdsProvider config, int item1, int item2, int item3, int item4, int item5, int item6, int item7, b.b_2 adListener, int item8, int item9, int item10, int item11) {
        this.config = config;

        this.option1 = item1;
        this.option2 = item2;
        this.option3 = item3;
        this.option4 = item4;
        this.option5 = item5;
        this.option6 = item6;
        this.option7 = item7;
        this.adListener = adListener;
        this.option8 = item8;
        this.option9 = item9;
        this.option10 = item10;
        this.option11 = item11;
    }

    public static SpeedometerManager register(SpeedometerManager speedometerManager) {
        setInstance(speedometerManager);

        return speedometerManager;
    }

    public static SpeedometerManager getInstance() {
        return instance;
    }

    public static SpeedometerManager setInstance(SpeedometerManager speedometerManager) {
        instance = speedometerManager;
        return speedometerManager;
    }

    /**
     * There are no setters for the options or adListener, so they stay 0 and null unless their
     * public fields are assigned before build().
     */
    public static class Builder {
        public final WeakReference<Context> contextRef;
        public b.b_2 adListener;
        public AdsProvider config;
        public int option1;
        public int option2;
        public int option3;
        public int option4;
        public int option5;
        public int option6;
        public int option7;
        public int option8;
        public int option9;
        public int option10;
        public int option11;

        public Builder(Application application) {
            this.contextRef = new WeakReference<>(application.getApplicationContext());
        }

        public Builder attach(AdsProvider config) {
            this.config = config;

            return this;
        }

        public void build() {
            // Without attach, or after attach(null), a DefaultConfigProvider is used, so the
            // registered manager's config is never null.
            if (config == null) {
                config = new DefaultConfigProvider();
            }
            Context context = contextRef.get();

            Application application = (Application) context.getApplicationContext();
            SpeedometerManager.register(new SpeedometerManager(application, config, option1, option2, option3, option4, option5, option6, option7, adListener, option8, option9, option10, option11));
        }
    }
}
