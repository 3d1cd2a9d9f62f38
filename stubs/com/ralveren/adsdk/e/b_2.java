// Stand-in for the maker's ad SDK load listener, kept under the shrunk name the callers use.
package com.ralveren.adsdk.e;

public interface b_2 {

    /** Called when an ad has loaded. */
    void c(String adId, String adUnitId, String adCodeId);
}
