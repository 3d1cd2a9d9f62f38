/*
 * Wraps a Volley error so that toString gives a short summary. It reports the status code and time
 * when a response exists, and otherwise a message or error-type name with the time.
 */
package com.brirerex.workout.fitradio.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

public class WrappedError extends VolleyError {
    private VolleyError cause;
    /**
     * The cause is kept only for toString; it is not passed to the superclass.
     */
    public WrappedError(VolleyError cause) {
        this.cause = cause;
    }

    @Override
    public String toString() {
        if (cause.networkResponse != null) {
            // Time here is in raw milliseconds, unlike the branch below.
            return "errCode " + cause.networkResponse.statusCode + ", " + "cost " + (cause.getNetworkTimeMs());
        } else {
            String errInfo = cause.getMessage();
            if (cause.getMessage() == null) {
                // The type checks run in order and the first match names the error; if none
                // matches, unknownError is kept.
                errInfo = "unknownError";
                if (cause instanceof AuthFailureError) {
                    errInfo = "AuthFailureError";
                } else if (cause instanceof NetworkError) {
                    errInfo = "NetworkError";
                } else if (cause instanceof NoConnectionError) {
                    errInfo = "NoConnectionError";
                } else if (cause instanceof ParseError) {
                    errInfo = "ParseError";
                } else if (cause instanceof ServerError) {
                    errInfo = "ServerError";
                } else if (cause instanceof TimeoutError) {
                    errInfo = "TimeoutError";
                }
            }
            // Milliseconds are divided down to whole seconds, so 2500 becomes 2.
            return errInfo + ", " + "cost " + (cause.getNetworkTimeMs() / 1000);
        }
    }
}
