/*
 * Lazily builds one Retrofit client with a Gson converter and an OkHttp client that adds a
 * projectId header to each request, then returns that same client on every later call.
 */
package app.network;

import android.content.Context;

import app.common.ApiConfig;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitProvider {

    public static Retrofit retrofit = null;

    public static Retrofit getRetrofit(Context context) {
        // The base URL comes from the context passed on the first call; contexts passed on later
        // calls are ignored because the cached instance is returned.
        if (retrofit == null) {
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder();

            // Every request carries the project id header
            httpClient.addInterceptor(chain -> {
                Request original = chain.request();
                Request request = original.newBuilder()
                        .header("projectId", "YOUR_PROJECT_ID")
                        .build();
                return chain.proceed(request);
            });

            OkHttpClient client = httpClient.build();

            retrofit = new Retrofit.Builder()
                    .baseUrl(ApiConfig.getBaseUrl(context))
                    .addConverterFactory(GsonConverterFactory.create())
                    .client(client)
                    .build();
            return retrofit;
        } else {
            return retrofit;
        }

    }

}
