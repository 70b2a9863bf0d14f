/*
 * Replacement for com.zhy's okhttputils (not served anywhere reachable), on okhttp3, with the
 * members PackOkHttpUtils calls. The system property okhttputils.baseUrl, when set, sends every
 * request to that base: its scheme, host and port replace the request's, the path is kept.
 */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.builder.OkHttpRequestBuilder;

import okhttp3.OkHttpClient;

public class OkHttpUtils {
    public static final String BASE_URL_PROPERTY = "okhttputils.baseUrl";

    private static final OkHttpClient client = new OkHttpClient();

    public static OkHttpClient getOkHttpClient() {
        return client;
    }

    public static OkHttpRequestBuilder get() {
        return new OkHttpRequestBuilder(false);
    }

    public static OkHttpRequestBuilder post() {
        return new OkHttpRequestBuilder(true);
    }
}
