/*
 * Wraps a Volley request queue, reached through HttpService, so callers can send GET, DELETE and
 * POST calls to one base host. Each request carries the same version header. The singleton and the
 * shared httpService are set only when init runs the constructor, so getInstance returns null
 * until then. GET and DELETE first invalidate the queue's cache entry for the URL. If
 * NetWorkUtils.detect then reports false and an entry exists, they parse the cached body with Gson
 * and call the listener directly instead of sending anything. The POST variants always enqueue.
 */
package com.jalbebex.fakelocc.http;

import android.content.Context;

import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VolleyHttpClient {
    private static VolleyHttpClient volleyHttpClient;
    /**
     * Static and replaced on every constructor call, so the last context passed to init is the one
     * whose service all instances use.
     */
    private static HttpService httpService;
    private final static Gson gson = new Gson();
    private static final String X_KEEP_VERSION = "X-KEEP-VERSION";
    private static String headerStr = "";

    /**
     * Public and mutable; getAbsoluteUrl reads it on each call, so a change affects every later
     * request.
     */
    public static String host = "http://api.example";

    public VolleyHttpClient(Context context) {
        httpService = HttpService.newInstance(context);
    }

    public static void init(Context context) {
        volleyHttpClient = new VolleyHttpClient(context);
    }

    public static VolleyHttpClient getInstance() {
        return volleyHttpClient;
    }

    public void get(String url, Class clazz, Response.Listener listener, Response.ErrorListener errorListener) {
        Map<String, String> headers = new HashMap<>();
        headers.put(X_KEEP_VERSION, headerStr);

        GsonRequest request = new GsonRequest(Request.Method.GET, getAbsoluteUrl(url), clazz, headers, null, listener, errorListener);
        // With fullExpire true the entry is marked expired but kept, so the cache lookup on the
        // next line can still find it when offline.
        HttpService.httpQueue.getCache().invalidate(getAbsoluteUrl(url), true);//首先，requestQueue是有缓存机制的，然后通过这两句就可以先清除已有的缓存
        if (!NetWorkUtils.detect(httpService.getContext()) && HttpService.httpQueue.getCache().get(getAbsoluteUrl(url)) != null) {
            // The cached bytes are decoded with the platform default charset before Gson parses
            // them into clazz.
            String cacheStr = new String(HttpService.httpQueue.getCache().get(getAbsoluteUrl(url)).data);
            try {
                // Offline, the listener runs synchronously on the caller's thread instead of on a
                // Volley response.
                listener.onResponse(gson.fromJson(cacheStr, clazz));
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                // Malformed cached JSON is reported like a network parse failure, so callers
                // handle both through one error path.
                errorListener.onErrorResponse(new ParseError(e));
            }
        } else {
            httpService.addToRequestQueue(request);
        }

    }

    public void delWithParams(String url, Class clazz, Response.Listener listener, Response.ErrorListener errorListener, Map<String, String> params) {
        HttpService.httpQueue.getCache().invalidate(getAbsoluteUrl(url), true);//首先，requestQueue是有缓存机制的，然后通过这两句就可以先清除已有的缓存

        Map<String, String> headers = new HashMap<>();
        headers.put(X_KEEP_VERSION, headerStr);

        GsonRequest request = new GsonRequest(Request.Method.DELETE, getAbsoluteUrl(url), clazz, headers, params, listener, errorListener);

        HttpService.httpQueue.getCache().invalidate(getAbsoluteUrl(url), true);//首先，requestQueue是有缓存机制的，然后通过这两句就可以先清除已有的缓存
        if (!NetWorkUtils.detect(httpService.getContext()) && HttpService.httpQueue.getCache().get(getAbsoluteUrl(url)) != null) {
            String cacheStr = new String(HttpService.httpQueue.getCache().get(getAbsoluteUrl(url)).data);
            try {
                listener.onResponse(gson.fromJson(cacheStr, clazz));
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                errorListener.onErrorResponse(new ParseError(e));
            }
        } else {
            httpService.addToRequestQueue(request);
        }
    }

    public void post(String url, Class clazz, Response.Listener listener, Response.ErrorListener errorListener) {

        // A plain post is postWithParams with null params.
        postWithParams(url, clazz, null, listener, errorListener);
    }

    public void postWithParams(String url, Class clazz, Map<String, String> params, Response.Listener listener, Response.ErrorListener errorListener) {
        Map<String, String> headers = new HashMap<>();
        headers.put(X_KEEP_VERSION, headerStr);

        GsonRequest request = new GsonRequest(Request.Method.POST, getAbsoluteUrl(url), clazz, headers, params, listener, errorListener);
        httpService.addToRequestQueue(request);
    }

    public void postJSON(JSONObject jsonObject, Response.Listener listener, Response.ErrorListener errorListener) {
        // The endpoint is fixed: every JSON post goes to host + "/app.php".
        JsonRequest request = new JsonRequest(Request.Method.POST, getAbsoluteUrl("/app.php"), jsonObject, listener, errorListener);
        httpService.addToRequestQueue(request);
    }

    /**
     * Plain concatenation with no separator, so relative URLs must begin with "/"; for example
     * "/app.php" becomes host followed by "/app.php".
     */
    private static String getAbsoluteUrl(String relativeUrl) {
        return host + relativeUrl;
    }
}
