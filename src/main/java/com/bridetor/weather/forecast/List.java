package com.bridetor.weather.forecast;

import com.bridetor.weather.day.Main;
import com.bridetor.weather.day.Weather;
import com.bridetor.weather.day.Wind;

/**
 * One entry of the forecast answer; dt is in seconds since the epoch.
 */
public class List {
    public long dt;
    public Main main;
    public Wind wind;
    public java.util.List<Weather> weather;

    public long getDt() {
        return dt;
    }

    public Main getMain() {
        return main;
    }

    public Wind getWind() {
        return wind;
    }

    public java.util.List<Weather> getWeather() {
        return weather;
    }
}
