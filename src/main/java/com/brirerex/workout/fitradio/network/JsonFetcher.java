/*
 * Runs blocking GET requests for JSON through one shared Volley queue, which initQueue must create
 * before fetchJsonSync is called.
 */
package com.brirerex.workout.fitradio.network;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.Volley;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

public class JsonFetcher {
    public static JSONObject fetchJsonSync(String url, int timeoutMillis)
            throws InterruptedException, ExecutionException, TimeoutException
    {
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        final CookieJsonRequest request = new CookieJsonRequest(Request.Method.GET, url, future, future);
        // One attempt with the given timeout and no retries, so the network wait and the future's
        // wait share the same limit.
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMillis, 0, 1.0f));
        queue.add(request);
        // Blocks the calling thread for up to timeoutMillis, which is why ConfigLoader calls it on
        // an io thread. Failures arrive as ExecutionException and timeouts as TimeoutException.
        return future.get(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    public static void initQueue(Context context) {
        if (queue == null)
            queue = Volley.newRequestQueue(context, new HurlStack(null));
    }

    public static RequestQueue queue;
}
