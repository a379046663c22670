/*
 * Keeps one process-wide map of config values: load copies each public static field of the schema
 * class, name to current value, into it, and getStore exposes that same map.
 */
package app.lib.config;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

/** Reads a ConfigSchema's public static fields into the store of config values. */
public class ConfigLoader {

    public static class Store {
        private final Map<String, Object> values = new HashMap<>();

        public Map<String, Object> getValues() {
            return values;
        }
    }

    private static final Store store = new Store();

    public static Store getStore() {
        return store;
    }

    public static ConfigLoader load(Class<? extends ConfigSchema> schema) {
        // getFields also returns inherited public fields, and a field name loaded again overwrites
        // the earlier value.
        for (Field field : schema.getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                try {
                    store.values.put(field.getName(), field.get(null));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return new ConfigLoader();
    }

    /**
     * Returns a copy of the key set, so later map changes leave it unchanged.
     */
    public HashSet<String> collectKeys(Map<String, Object> values) {
        return new HashSet<>(values.keySet());
    }
}
