/*
 * Builds one OkHttpClient lazily and hands that same client to every caller, with 15-second
 * connect and read timeouts.
 */
package com.melnotec.android.sdk.http.httpapi;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * The one HTTP client of the SDK's requests, with the response cache and its interceptor.
 */
public class OkhttpCreateHelper {
    private static OkHttpClient client;

    /**
     * synchronized so two threads asking at once cannot each build a client. The first call fixes
     * the client's settings for good.
     */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .cache(HttpCache.getCache())
                    .addInterceptor(new CacheInterceptor())
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }
}
