/*
 * Holds the measuring module's ad provider in a static instance that Builder fills. The Builder
 * constructor initializes the stored ruler settings, attach sets the provider, and build falls
 * back to a default config provider before publishing the module. getInstance returns null until
 * build has run.
 */
package lib.modules.toolsmeasure;

import android.app.Application;

import com.toolkit.ads.AdsProvider;

import app.core.DefaultConfigProvider;
import lib.modules.toolsmeasure.ruler.settings.MeasureSettings;

/** The measuring tools' module: their ad slots. getInstance() is null until the application builds it. */
public class ToolsMeasureApp {

    private static ToolsMeasureApp instance;

    public AdsProvider adHelper;

    public static ToolsMeasureApp getInstance() {
        return instance;
    }

    public static class Builder {
        private final ToolsMeasureApp module = new ToolsMeasureApp();

        public Builder(Application application) {
            MeasureSettings.init(application);
        }

        public Builder attach(AdsProvider adHelper) {
            module.adHelper = adHelper;
            return this;
        }

        public void build() {
            if (module.adHelper == null) module.adHelper = new DefaultConfigProvider();
            // Each build replaces the published instance with this builder's module.
            instance = module;
        }
    }
}
