/*
 * Returns the text before the first dot, or an empty string for null, empty, dotless or dot-first
 * input.
 */
package app.util2;

import android.text.TextUtils;

public class StringUtils {
    public static String beforeFirstDot(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        int dotIndex = string.indexOf(".");
        if (dotIndex > 0) {
            return string.substring(0, dotIndex);
        }
        return "";
    }
}
