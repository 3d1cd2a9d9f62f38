/*
 * Works out how many days have passed since the app was first installed, counting the install day
 * as day 1.
 */
package com.brirerex.workout.fitradio.support;

import android.content.Context;
import android.content.pm.PackageInfo;

public class AppAge {

    private static long startTime = System.currentTimeMillis();

    public static int daysSinceInstall(Context context) {

        int days = 1;
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);

            // Integer division truncates before the +1, so 36 hours after install gives 1 + 1 = 2;
            // if the lookup fails, the default 1 is returned.
            days = (int) ((System.currentTimeMillis() - info.firstInstallTime) / (24*3600 * 1000) + 1);
        } catch (Exception e) {

        }

        return days;
    }
}
