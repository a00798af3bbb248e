/*
 * Builds one Retrofit implementation of DirectusApi over OkHttp with fixed timeouts and Gson
 * conversion. The constructor is package-private, so callers get clients through
 * Directus.getInstance.
 */
package biz.renvania.directuslib.directus;

import java.util.concurrent.TimeUnit;

import biz.renvania.directuslib.directus.api.DirectusApi;
import biz.renvania.directuslib.directus.debug.HttpDebugInterceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of one Directus server.
 */
public class DirectusClient {
    private final DirectusApi api;

    DirectusClient(String baseUrl, boolean debug) {
        OkHttpClient.Builder http = new OkHttpClient.Builder()
                .connectTimeout(20, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
        // The HTTP debug interceptor is added only when Directus found the app debuggable.
        if (debug) {
            http.addInterceptor(new HttpDebugInterceptor());
        }
        api = new Retrofit.Builder()
                .baseUrl(baseUrl.endsWith("/") ? baseUrl : baseUrl + "/")
                .client(http.build())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(DirectusApi.class);
    }

    public DirectusApi getApi() {
        return api;
    }
}
