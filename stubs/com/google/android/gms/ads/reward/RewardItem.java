// Stand-in for the AdMob reward given for a watched video.
package com.google.android.gms.ads.reward;

public interface RewardItem {

    String getType();

    int getAmount();
}
