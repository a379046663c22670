package app.common;

import android.content.Context;

import com.selvaren.smartkitapp.R;

public final class ApiConfig {
    /** The back-end's base URL: a setting (string resource). */
    public static String getBaseUrl(Context context) {
        return context.getString(R.string.api_base_url);
    }
}
