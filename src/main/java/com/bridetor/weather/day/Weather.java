package com.bridetor.weather.day;

/**
 * One condition of a weather answer: an icon code such as "01d" and its description.
 */
public class Weather {
    public String icon;
    public String description;

    public String getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }
}
