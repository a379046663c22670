/*
 * Holds one forecast row, set once by the constructor and read back through getters.
 */
package com.bridetor.weather.day;

/**
 * One forecast row as ForecastAdapter shows it; img is the icon's URL and date is in epoch
 * milliseconds.
 */
public class HourlyWeathers {
    public String img;
    /**
     * The measurements are boxed, so a value missing from the answer can reach the adapter as
     * null.
     */
    public Double windSpeed;
    public Double pressure;
    public Integer humidity;
    /**
     * This is text already formatted by WeatherService.formatTemperature, not a number.
     */
    public String celsius;
    public String description;
    public long date;

    public HourlyWeathers(String img, Double windSpeed, Double pressure, Integer humidity, String celsius, String description, long date) {
        this.img = img;
        this.windSpeed = windSpeed;
        this.pressure = pressure;
        this.humidity = humidity;
        this.celsius = celsius;
        this.description = description;
        this.date = date;
    }

    public String getImg() {
        return img;
    }

    public Double getWindSpeed() {
        return windSpeed;
    }

    public Double getPressure() {
        return pressure;
    }

    public Integer getHumidity() {
        return humidity;
    }

    public String getCelsius() {
        return celsius;
    }

    public String getDescription() {
        return description;
    }

    public long getDate() {
        return date;
    }
}
