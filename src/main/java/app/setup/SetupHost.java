package app.setup;

import app.core.DefaultConfigProvider;
import com.toolkit.ads.AdsProvider;
import app.core.AppExecutors;

/**
 * Static holder for the installed config provider and the shared settings.
 */
public class SetupHost {

    /**
     * Stays null until a Builder's build or setInstance runs. Every read goes through getInstance.
     */
    public static SetupHost instance;
    public AdsProvider hooks;
    /**
     * Each new host gets its own AppExecutors, so installing another host replaces the shared
     * settings object too.
     */
    public AppExecutors settings = new AppExecutors();

    public SetupHost(AdsProvider provider) {
        this.hooks = provider;
    }

    public static void install(SetupHost setupHost) {
        setInstance(setupHost);
    }

    public static SetupHost getInstance() {
        return instance;
    }

    public static void setInstance(SetupHost setupHost) {
        instance = setupHost;
    }

    public AppExecutors getSettings() {
        return settings;
    }

    public static class Builder {
        public AdsProvider hooks;

        public Builder() {
        }

        public Builder attach(AdsProvider provider) {
            this.hooks = provider;
            return this;
        }

        /**
         * Every call installs a new host and replaces the earlier instance. A missing provider
         * becomes DefaultConfigProvider.
         */
        public void build() {
            if (hooks == null) {
                // Fall back to the default provider when none was set.
                hooks = new DefaultConfigProvider();
            }
            SetupHost.install(new SetupHost(hooks));
        }
    }
}
