package com.brirerex.workout.fitradio.network;

import com.android.b.h;
import com.android.b.j;
import com.android.b.k;
import com.android.b.q;
import com.android.b.r;
import com.android.b.s;

public class WrappedError extends s {
    private s cause;
    public WrappedError(s cause) {
        this.cause = cause;
    }

    @Override
    public String toString() {
        if (cause.a != null) {
            return "errCode " + cause.a.a + ", " + "cost " + (cause.a());
        } else {
            String errInfo = cause.getMessage();
            if (cause.getMessage() == null) {
                errInfo = "unknownError";
                if (cause instanceof com.android.b.a_2) {
                    errInfo = "AuthFailureError";
                } else if (cause instanceof h) {
                    errInfo = "NetworkError";
                } else if (cause instanceof j) {
                    errInfo = "NoConnectionError";
                } else if (cause instanceof k) {
                    errInfo = "ParseError";
                } else if (cause instanceof q) {
                    errInfo = "ServerError";
                } else if (cause instanceof r) {
                    errInfo = "TimeoutError";
                }
            }
            return errInfo + ", " + "cost " + (cause.a() / 1000);
        }
    }
}
