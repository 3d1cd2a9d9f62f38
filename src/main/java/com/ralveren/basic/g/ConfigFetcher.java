package com.ralveren.basic.g;

import com.ralveren.basic.c.ConfigListener;

/**
 * Fetches the values of configKeys and hands each to the ConfigListener.
 */
public interface ConfigFetcher {

    String[] configKeys = {"basic_config"};

    void fetchConfig();

    void setCallback(ConfigListener listener);
}
