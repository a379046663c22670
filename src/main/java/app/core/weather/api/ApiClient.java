package app.core.weather.api;

import android.os.Handler;
import android.os.Looper;

import app.prefs.WeatherPrefs;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the weather API client. Every request asks for imperial units (WeatherService converts
 * from °F) and carries the last location that WeatherPrefs saved, if any.
 */
public class ApiClient {

    public static Retrofit retrofit(String baseUrl) {
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            HttpUrl.Builder url = chain.request().url().newBuilder().addQueryParameter("units", "imperial");
            WeatherPrefs prefs = WeatherPrefs.instance;
            if (prefs != null && prefs.hasLocation()) {
                url.addQueryParameter("lat", String.valueOf(prefs.getLat()));
                url.addQueryParameter("lon", String.valueOf(prefs.getLon()));
            }
            return chain.proceed(chain.request().newBuilder().url(url.build()).build());
        }).build();
        // Callbacks run on the main thread, where the screen and the notification views are set.
        Handler handler = new Handler(Looper.getMainLooper());
        return new Retrofit.Builder().baseUrl(baseUrl).client(client).callbackExecutor(handler::post)
                .addConverterFactory(GsonConverterFactory.create()).build();
    }
}
