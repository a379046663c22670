/*
 * Mirrors the current-weather answer's main, wind and weather blocks; showWeather reads only the
 * first element of weather.
 */
package com.bridetor.weather.day;

import java.util.List;

/**
 * Current weather answer of the weather API.
 */
public class MyWeather {
    public Main main;
    public Wind wind;
    public List<Weather> weather;

    public Main getMain() {
        return main;
    }

    public Wind getWind() {
        return wind;
    }

    public List<Weather> getWeather() {
        return weather;
    }
}
