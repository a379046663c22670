package app.core.notification;

import app.core.util.ModuleConfig;

/** The notification config, under the name the battery and charge modules give it. */
public interface NotificationConfig extends ModuleConfig {
}
