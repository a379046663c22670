package com.bridetor.weather.forecast;

/**
 * Forecast answer of the weather API: its entries in time order.
 */
public class Forecast {
    public java.util.List<List> list;

    public java.util.List<List> getList() {
        return list;
    }
}
