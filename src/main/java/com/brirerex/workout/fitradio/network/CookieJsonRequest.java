package com.brirerex.workout.fitradio.network;

import com.android.b.a.e;
import com.android.b.i;
import com.android.b.l;
import com.android.b.n;
import com.android.b.s;

import java.util.Map;

import org.json.JSONObject;

public class CookieJsonRequest extends l<JSONObject> {

    public CookieJsonRequest(int method, String url, n.b_2<JSONObject> listener, n.a_2 errorListener) {
        super(method, url, errorListener);
        this.successListener = listener;
        this.errorListener = errorListener;
    }

    @Override
    protected n<JSONObject> a(i response) {
        captureSessionCookie(response.c);

        JSONObject json;
        try {
            json = new JSONObject(new String(response.b, e.a(response.c)));
        } catch (Exception e) {
            json = new JSONObject();
        }

        return n.a(json, e.a(response));
    }

    public final void captureSessionCookie(Map<String, String> headers) {
        if (headers.containsKey("Set-Cookie")
                && headers.get("Set-Cookie").startsWith("JSESSIONID")) {
            String cookie = headers.get("Set-Cookie");
            if (cookie.length() > 0) {
                String[] splitCookie = cookie.split(";");
                String[] splitSessionId = splitCookie[0].split("=");
                cookie = splitSessionId[1];
                sessionId = cookie;
            }
        }
    }

    @Override
    protected void a(JSONObject response) {
        successListener.a(response);
    }

    @Override
    public void b(s error) {
        super.b(new WrappedError(error));
    }

    private final n.b_2<JSONObject> successListener;
    private final n.a_2 errorListener;
    private static String sessionId;
}
