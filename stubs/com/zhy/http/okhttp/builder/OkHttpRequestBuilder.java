/*
 * Part of the okhttputils replacement: builds a GET, whose params go in the query, or a POST,
 * whose params go in a form body.
 */
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

public class OkHttpRequestBuilder {
    private final boolean post;
    private final Request.Builder request = new Request.Builder();
    private String url;
    private Map<String, String> params;

    public OkHttpRequestBuilder(boolean post) {
        this.post = post;
    }

    public OkHttpRequestBuilder url(String url) {
        this.url = url;
        return this;
    }

    public OkHttpRequestBuilder addHeader(String name, String value) {
        request.addHeader(name, value);
        return this;
    }

    public OkHttpRequestBuilder params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public RequestCall build() {
        HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
        // Unlike the library, which sends to the URL as given, a non-empty value here replaces
        // scheme, host and port; the base's own path and query are ignored.
        String base = System.getProperty(OkHttpUtils.BASE_URL_PROPERTY);
        if (base != null && !base.isEmpty()) {
            HttpUrl baseUrl = HttpUrl.get(base);
            httpUrl.scheme(baseUrl.scheme()).host(baseUrl.host()).port(baseUrl.port());
        }
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (post) {
                    form.add(param.getKey(), param.getValue());
                } else {
                    httpUrl.addQueryParameter(param.getKey(), param.getValue());
                }
            }
        }
        request.url(httpUrl.build());
        if (post) {
            request.post(form.build());
        }
        return new RequestCall(request.build());
    }
}
