/*
 * Reads and writes typed values in one private preferences file, choosing the typed getter or
 * setter from the runtime type of the value or default. setContext must run first, since every
 * method opens the file through the stored context.
 */
package com.brirerex.workout.fitradio.support;

import android.content.Context;
import android.content.SharedPreferences;

public class Prefs {

    public static void setContext(Context context) {
        appContext = context;
    }

    public static void put(String key, Object data) {
        SharedPreferences.Editor editor =
                appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();

        // String, Integer, Boolean, Float and Long map to their typed setters. Any other type is
        // logged and saved as its toString text, and a null value throws when toString is called.
        if (data instanceof String) {
            editor.putString(key, (String) data);
        } else if (data instanceof Integer) {
            editor.putInt(key, (Integer) data);
        } else if (data instanceof Boolean) {
            editor.putBoolean(key, (Boolean) data);
        } else if (data instanceof Float) {
            editor.putFloat(key, (Float) data);
        } else if (data instanceof Long) {
            editor.putLong(key, (Long) data);
        } else {
            Logger.logErrorDetail("SPUtil", "invalid put data: " + data.toString());
            editor.putString(key, data.toString());
        }

        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply();
    }

    public static boolean contains(String key) {
        SharedPreferences sp = appContext.
                getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return sp.contains(key);
    }

    public static boolean getBoolean(String key) {
        return (Boolean) get(key, false);
    }

    public static Object get(String key, Object defaultObject) {
        SharedPreferences sp = appContext.
                getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);

        // The default's type picks the getter: get("curAudioID", -1) uses getInt, while a null or
        // unsupported default returns null.
        if (defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else {
            return null;
        }
    }

    private static Context appContext;
    private static final String PREF_NAME = "com.brirerex.workout.fitradio";
}
