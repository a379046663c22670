package com.bridetor.weather.day;

/**
 * The "main" block of a weather answer. The API is asked for imperial units, so temp is in °F.
 */
public class Main {
    public Double temp;
    public Double pressure;
    public Integer humidity;

    public Double getTemp() {
        return temp;
    }

    public Double getPressure() {
        return pressure;
    }

    public Integer getHumidity() {
        return humidity;
    }
}
