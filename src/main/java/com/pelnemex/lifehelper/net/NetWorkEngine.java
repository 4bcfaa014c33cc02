/*
 * Keeps one Retrofit service for the current server address and rebuilds it when SERVER_URL is
 * changed at run time. toServer rewrites links on the app's hosts to that same address. A caller
 * that keeps a service returned earlier keeps using the old address; calling BlvyouDomain again
 * picks up the change.
 */
package com.pelnemex.lifehelper.net;

import android.os.Handler;
import android.os.Looper;

import com.pelnemex.lifehelper.constant.Constant;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit service for the app's server.
 */
public class NetWorkEngine {

    /**
     * The server's address (ending in "/"): by default the replacement server the README starts
     * on this machine. The API version is appended as the first path segment.
     */
    public static String SERVER_URL = "http://127.0.0.1:8080/";

    /**
     * The cached service and the base URL it was built from; both are read and written only inside
     * the synchronized BlvyouDomain.
     */
    private static NetWorkConfig sConfig;
    private static String sBaseUrl;

    /**
     * Returns the service for SERVER_URL + Constant.DEFAULT_API_VERSION, building it again only
     * when that address has changed.
     */
    public static synchronized NetWorkConfig BlvyouDomain() {
        // With version v2 this gives SERVER_URL + "v2/"; the trailing slash matters because
        // Retrofit rejects a base URL without one and resolves "api" and "log" against it.
        String baseUrl = SERVER_URL + Constant.DEFAULT_API_VERSION + "/";
        if (sConfig == null || !baseUrl.equals(sBaseUrl)) {
            // Each rebuild gets a new client; connecting and each read wait at most 15 seconds
            // before the call goes to onFailure.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
            sConfig = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(client)
                    // Callers touch views in their callbacks: answers come on the main thread, as
                    // Retrofit does on a device, also where it does not detect Android.
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(NetWorkConfig.class);
            sBaseUrl = baseUrl;
        }
        return sConfig;
    }

    /**
     * Maps an address on one of the app's hosts (http://&lt;name&gt;.example/...) onto SERVER_URL, so
     * pages, downloads and shared links reach the same server; other URLs are returned as they are.
     */
    public static String toServer(String url) {
        return url == null ? null : url.replaceFirst("^http://[\\w.-]+\\.example/", SERVER_URL);
    }
}
