/*
 * Callback that receives one loaded MyWeather response object.
 */
package app.callbacks;

import com.bridetor.weather.day.MyWeather;

public interface WeatherCallback {
    void onWeatherLoaded(MyWeather response);
}
