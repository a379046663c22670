package app.core.util;

/** What a module's notification shows: title and message (string resources) and icon (drawable). */
public interface ModuleConfig {
    int getTitle();

    int getMessage();

    int getIcon();
}
