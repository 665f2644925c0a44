package com.jalbebex.fakelocc.http;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/** 用 Gson 把响应体解析成 clazz 的请求 */
public class GsonRequest<T> extends Request<T> {
    private final Gson gson = new Gson();
    private final Class<T> clazz;
    private final Map<String, String> headers;
    private final Map<String, String> params;
    private final Response.Listener<T> listener;

    public GsonRequest(int method, String url, Class<T> clazz, Map<String, String> headers, Map<String, String> params,
                       Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // A null listener is allowed. deliverResponse then drops the result.
        super(method, url, errorListener);
        this.clazz = clazz;
        this.headers = headers;
        this.params = params;
        this.listener = listener;
    }

    /** 缓存按地址存取，VolleyHttpClient 也按地址读（这版 Volley 默认在前面加上方法） */
    @Override
    public String getCacheKey() {
        return getOriginUrl();
    }

    /** HurlStack 不给 DELETE 写请求体，DELETE 的参数放进地址 */
    @Override
    public String getUrl() {
        String url = super.getUrl();
        // Example: DELETE with params {id=5, q=a b} gives url?id=5&q=a%20b. The pair order follows
        // the map's iteration.
        if (getMethod() == Method.DELETE && params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                url += (url.contains("?") ? "&" : "?") + Uri.encode(param.getKey()) + "=" + Uri.encode(param.getValue());
            }
        }
        return url;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Null headers or params fall back to Volley's defaults.
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params != null ? params : super.getParams();
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from Content-Type. Volley falls back to ISO-8859-1 when none is
            // given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // The response's cache headers decide how long the cached entry counts as fresh.
            return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // A bad charset or malformed JSON both reach the error listener as ParseError. Other
            // exceptions are not caught here.
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
