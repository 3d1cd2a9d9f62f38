package com.brirerex.workout.fitradio.network;

import android.content.Context;

import com.android.b.a.g;
import com.android.b.a.i;
import com.android.b.a.j;
import com.android.b.d;
import com.android.b.m;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.json.JSONObject;

public class JsonFetcher {
    public static JSONObject fetchJsonSync(String url, int timeoutMillis)
            throws InterruptedException, ExecutionException, TimeoutException
    {
        i<JSONObject> future = i.<JSONObject>a();
        final CookieJsonRequest request = new CookieJsonRequest(0, url, future, future);
        request.a(new d(timeoutMillis, 0, 1.0f));
        queue.a(request);
        return future.get(timeoutMillis, TimeUnit.MILLISECONDS);
    }

    public static void initQueue(Context context) {
        if (queue == null)
            queue = j.a(context, new g(null));
    }

    public static m queue;
}
