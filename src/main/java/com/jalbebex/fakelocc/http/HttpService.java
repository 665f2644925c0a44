package com.jalbebex.fakelocc.http;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/** 全局 Volley 请求队列 */
public class HttpService {
    /**
     * One queue per process: the first instance creates it and it is never replaced.
     */
    public static RequestQueue httpQueue;
    private static HttpService instance;
    private Context context;

    private HttpService(Context context) {
        // The application context keeps the queue from holding a screen.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (httpQueue == null) {
            httpQueue = Volley.newRequestQueue(this.context);
        }
    }

    /**
     * Later calls ignore their context and return the first instance.
     */
    public static HttpService newInstance(Context context) {
        if (instance == null) {
            instance = new HttpService(context);
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        httpQueue.add(request);
    }
}
