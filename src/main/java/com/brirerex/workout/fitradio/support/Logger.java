/*
 * Writes info and error lines to the Android log under one tag, each followed by the caller's
 * stack frame.
 */
package com.brirerex.workout.fitradio.support;

import android.util.Log;

public class Logger {

    /**
     * Private, because only the static methods are meant to be used.
     */
    private Logger() {
    }

    private final static String LOG_TAG = "Workout Music";

    public static void logPosition() {
        StackTraceElement[] smt = Thread.currentThread().getStackTrace();
        assert (smt.length >= 4);
        // Index 3 is taken as the caller of the logging method, after the frames of the stack
        // capture and of Logger itself.
        Log.i(LOG_TAG, " at " + smt[3].toString());
    }

    public static void logInfo(String info) {
        StackTraceElement[] smt = Thread.currentThread().getStackTrace();
        assert (smt.length >= 4);
        Log.i(LOG_TAG, info + " at " + smt[3].toString());
    }

    public static void logErrorDetail(String errInfo, String errDetail) {
        StackTraceElement[] smt = Thread.currentThread().getStackTrace();
        assert (smt.length >= 4);
        Log.e(LOG_TAG, errInfo + " " + errDetail + " at " + smt[3].toString());
    }

    public static void logError(String errInfo) {
        StackTraceElement[] smt = Thread.currentThread().getStackTrace();
        assert (smt.length >= 4);
        Log.e(LOG_TAG, errInfo + " at " + smt[3].toString());
    }
}
