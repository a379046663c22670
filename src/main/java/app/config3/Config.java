/*
 * Holds process-wide mutable flags and a change threshold, read and written directly as static
 * fields.
 */
package app.config3;

public abstract class Config {


    public static boolean hasError = true;
    public static boolean showAds;
    public static boolean showBanner;
    public static boolean autoSave = true;
    public static boolean debugMode = true;
    public static int changeThreshold = 10000;

}
