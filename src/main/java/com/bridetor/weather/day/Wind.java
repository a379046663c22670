package com.bridetor.weather.day;

/**
 * The "wind" block of a weather answer; speed in miles per hour (imperial units).
 */
public class Wind {
    public Double speed;

    public Double getSpeed() {
        return speed;
    }
}
