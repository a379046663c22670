package com.bridetor.gifs;

import android.app.Application;
import android.net.Uri;

import com.giphy.sdk.core.network.engine.DefaultNetworkSession;
import com.giphy.sdk.core.network.engine.NetworkSession;
import com.giphy.sdk.core.network.response.GenericResponse;
import com.giphy.sdk.core.threading.ApiTask;
import com.toolkit.ads.AdsProvider;

import java.util.Map;

/**
 * Settings of the GIF module, built once in the Application class. getInstance() returns null
 * until Builder.build() runs.
 */
public class GifsConfig {

    public static GifsConfig instance;

    public String apiKey;
    public AdsProvider adHelper;
    /** A colour resource id for the screen background, 0 for none. */
    public int backgroundColor;
    public boolean alternativeIcons;
    public NetworkSession session;

    public static GifsConfig getInstance() {
        return instance;
    }

    public static class Builder {
        public final Application application;
        public AdsProvider adHelper;

        public Builder(Application application) {
            this.application = application;
        }

        public Builder attach(AdsProvider adHelper) {
            this.adHelper = adHelper;
            return this;
        }

        /**
         * The API key and the server address are the settings gifs_api_key and gifs_server_url.
         */
        public void build() {
            GifsConfig config = new GifsConfig();
            config.apiKey = application.getString(R.string.gifs_api_key);
            config.adHelper = adHelper;
            config.session = new ServerSession(application.getString(R.string.gifs_server_url));
            instance = config;
        }
    }

    /**
     * The SDK's own network session, sending every request to the given server address instead of
     * the SDK's fixed one.
     */
    public static class ServerSession implements NetworkSession {
        public final Uri serverUrl;
        public final NetworkSession network = new DefaultNetworkSession();

        public ServerSession(String serverUrl) {
            this.serverUrl = Uri.parse(serverUrl);
        }

        @Override
        public <T extends GenericResponse> ApiTask<T> queryStringConnection(Uri serverUrl, String path, String method, Class<T> responseClass,
                                                                           Map<String, String> queryStrings, Map<String, String> requestBodyStrings) {
            return network.queryStringConnection(this.serverUrl, path, method, responseClass, queryStrings, requestBodyStrings);
        }
    }
}
