/*
 * Issues a Volley request whose body is parsed into a JSON object, recording a session identifier
 * from the response's cookie header along the way. Parsing always ends in a success result. Errors
 * are rewrapped as WrappedError before they reach the error listener.
 */
package com.brirerex.workout.fitradio.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

import org.json.JSONObject;

public class CookieJsonRequest extends Request<JSONObject> {

    public CookieJsonRequest(int method, String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.successListener = listener;
        this.errorListener = errorListener;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        captureSessionCookie(response.headers);

        JSONObject json;
        try {
            // Decodes with the charset named in the headers. Any failure, including a body that is
            // not a JSON object, becomes an empty object delivered as a success rather than an
            // error.
            json = new JSONObject(new String(response.data, HttpHeaderParser.parseCharset(response.headers)));
        } catch (Exception e) {
            json = new JSONObject();
        }

        return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
    }

    public final void captureSessionCookie(Map<String, String> headers) {
        if (headers.containsKey("Set-Cookie")
                && headers.get("Set-Cookie").startsWith("JSESSIONID")) {
            String cookie = headers.get("Set-Cookie");
            if (cookie.length() > 0) {
                // Example: "JSESSIONID=abc; Path=/" splits to "JSESSIONID=abc", then to
                // ["JSESSIONID", "abc"], so sessionId becomes "abc".
                String[] splitCookie = cookie.split(";");
                String[] splitSessionId = splitCookie[0].split("=", -1);
                cookie = splitSessionId[1];
                sessionId = cookie;
            }
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        successListener.onResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {
        // The wrapper is what the error listener receives; through JsonFetcher's future it shows
        // up as the cause of an ExecutionException.
        super.deliverError(new WrappedError(error));
    }

    private final Response.Listener<JSONObject> successListener;
    private final Response.ErrorListener errorListener;
    /**
     * Static, so one value is shared by every request and replaced by the latest matching header.
     */
    private static String sessionId;
}
