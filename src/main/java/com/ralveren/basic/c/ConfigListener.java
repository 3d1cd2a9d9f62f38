/*
 * Callback that is handed remote config values one key at a time.
 */
package com.ralveren.basic.c;

public interface ConfigListener {

    void onConfigValue(String key, String value);
}
