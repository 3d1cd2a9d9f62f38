// Stand-in for an unnamed window-styling library, kept under the shrunk name the callers use:
// it makes the activity's window full screen.
package com.a.a;

import android.app.Activity;
import android.view.WindowManager;

public class e {

    private final Activity activity;

    private e(Activity activity) {
        this.activity = activity;
    }

    public static e a(Activity activity) {
        return new e(activity);
    }

    public void a() {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
