package app.lib.config;

/** A class whose public static fields name config keys and hold their defaults. */
public interface ConfigSchema {
}
