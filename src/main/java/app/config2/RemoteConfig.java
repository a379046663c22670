/*
 * Holds one process-wide map of config values, built by RemoteConfigBuilder.build() and reached
 * through the static instance. When a ConfigSchema class is given, the constructor takes its
 * values from the ConfigLoader store instead of the passed map and records the key set. Otherwise
 * it keeps the passed map, and keys stays null. Every typed getter reads through getString, so a
 * missing key reads as "" and then becomes false or 0.
 */
package app.config2;

import app.lib.config.ConfigLoader;
import app.lib.config.ConfigSchema;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RemoteConfig {

    public static RemoteConfig instance;

    public Map<String, Object> values;

    public HashSet<String> keys;

    public static RemoteConfig registerInstance(RemoteConfig holder) {
        return setInstance(holder);
    }

    /**
     * Throws rather than returning null, so each static caller needs build() to have run first,
     * including get() and KeepLiveManager.isConfigEnabled().
     */
    public static RemoteConfig getInstance() {
        if (instance == null) {
            throw new IllegalStateException("You should initialize RemoteConfigApp!");
        }
        return instance;
    }

    public Map<String, Object> getValues() {
        return values;
    }

    public static RemoteConfig setInstance(RemoteConfig instance) {
        return RemoteConfig.instance = instance;
    }

    public Set<String> getKeys() {
        return keys;
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value == null ? "" : value.toString();
    }

    /**
     * A missing key gives "", which parseBoolean turns into false. Only the text "true", in any
     * letter case, gives true.
     */
    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(getString(key));
    }

    /**
     * A missing key yields 0. Any other text must parse as a long, so "12" gives 12, while "1.5"
     * or "yes" throws NumberFormatException.
     */
    public long getLong(String key) {
        String value = getString(key);
        return value.isEmpty() ? 0 : Long.parseLong(value);
    }

    /** The value of key, "" when the config has none. */
    public static String get(String key) {
        return getInstance().getString(key);
    }


    /**
     * With a schema class, the values argument is ignored. ConfigLoader.load is called before the
     * store is read, and the returned loader collects the keys from that store data.
     */
    public RemoteConfig(Map<String, Object> values, Class<? extends ConfigSchema> clazz) {
        Map<String, Object> data = values;
        if (clazz != null) {

            ConfigLoader loader = ConfigLoader.load(clazz);

            data = ConfigLoader.getStore().getValues();

            keys = loader.collectKeys(data);
        }

        this.values = data;
    }

    public static class RemoteConfigBuilder {

        public Map<String, Object> values = null;

        public Class<? extends ConfigSchema> configClass = null;

        public RemoteConfigBuilder(Map<String, Object> values) {
            this.values = values;
        }

        /**
         * A null map is replaced by an empty HashMap, so a builder with neither values nor a
         * schema still yields a usable empty config. The new RemoteConfig replaces any earlier
         * instance.
         */
        public void build() {
            if (this.values == null) {
                this.values = new HashMap<>();
            }

            registerInstance(new RemoteConfig(values, configClass));
        }
    }
}
