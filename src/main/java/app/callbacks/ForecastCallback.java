/*
 * Callback that receives a loaded forecast as a list of forecast entries.
 */
package app.callbacks;

import java.util.List;

public interface ForecastCallback {
    void onForecastLoaded(List<com.bridetor.weather.forecast.List> response);
}
