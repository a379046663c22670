/*
 * Reads the after-install flag through AfterInstallModule.isInstallEnabled and writes it with
 * AfterModule.saveStatus under "after_install_enabled". A write is only read back if both refer to
 * that same stored key.
 */
package lib.core.common.settings;

import android.content.Context;

import app.install.AfterInstallModule;
import app.module.AfterModule;

/** The after-install notification flag, stored where AfterInstallModule reads it. */
public final class ToggleSettings {
    public static boolean isEnabled(Context context) {
        return AfterInstallModule.isInstallEnabled(context);
    }

    public static void setEnabled(Context context, boolean enabled) {
        AfterModule.saveStatus(context, enabled, "after_install_enabled");
    }
}
