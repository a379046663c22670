package com.bridetor.weather.remote;

import com.bridetor.weather.day.MyWeather;
import com.bridetor.weather.forecast.Forecast;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * Weather API calls, relative to the base URL; ApiClient adds the location and units.
 */
public interface ApiService {
    @GET("weather")
    Call<MyWeather> myWeather();

    @GET("forecast")
    Call<Forecast> myForecastWeathers();
}
