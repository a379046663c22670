/*
 * Callback that receives a city name and its temperature, both as strings.
 */
package app.callbacks;

public interface ResultCallback {
    void onResult(String city, String temp);
}
