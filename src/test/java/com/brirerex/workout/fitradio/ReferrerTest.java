/*
 * Parameterized tests of referrer classification at start-up. For each case, PlayStoreApp
 * registers a fake Play Store package whose referrer service answers with that case's string; the
 * app is then launched twice. The test checks the referrer3 Tracker action, the stored isOrganic
 * flag and the mode passed to the ad SDK on both launches.
 */
package com.brirerex.workout.fitradio;

import static com.brirerex.workout.fitradio.ApplicationTest.logs;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.brirerex.workout.fitradio.support.Prefs;
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The install referrer from the Play Store's service, classified at the first launch. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@Config(application = ReferrerTest.PlayStoreApp.class)
public class ReferrerTest extends AppTest {

    static final String N = "Non-organic";
    /**
     * Static so that the service stub inside PlayStoreApp, which holds no reference to the test,
     * reads the current case's string; the constructor sets it.
     */
    static String referrer;
    private final String action, mode;

    /** The app with the Play Store installed; its referrer service answers referrer. */
    public static class PlayStoreApp extends Application {
        @Override
        public void onCreate() {
            ServiceInfo s = new ServiceInfo();
            // Registering a package with this name and this service lets the package manager
            // report the Play Store and its referrer service as installed.
            s.packageName = "com.android.vending";
            s.name = "com.google.android.finsky.externalreferrer.GetInstallReferrerService";
            PackageInfo p = new PackageInfo();
            p.packageName = s.packageName;
            p.versionCode = 80837300;
            p.services = new ServiceInfo[] {s};
            shadowOf(getPackageManager()).installPackage(p);
            ComponentName c = new ComponentName(s.packageName, s.name);
            Intent i = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE");
            // A bind with this action and component connects to the stub below instead of a real
            // service.
            shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(i.setComponent(c), c,
                    new IGetInstallReferrerService.Stub() {
                        public Bundle a(Bundle in) {
                            Bundle out = new Bundle();
                            // Every query gets a bundle whose install_referrer is the current
                            // case's string.
                            out.putString("install_referrer", referrer);
                            return out;
                        }
                    });
            // super.onCreate runs only after the fake is registered, so the start-up referrer
            // query finds it.
            super.onCreate();
        }
    }

    @Parameters
    public static Collection<Object[]> cases() {
        // Each row holds the referrer, the expected Tracker action and the expected mode. An empty
        // referrer gives nullReferrer; campaigntype=s gives adwords. The af_ ids give the first
        // five characters of each, joined by an underscore, in either order, and a shorter site id
        // such as 123 is kept whole. Only utm_medium=organic is Organic.
        return asList(new Object[][] {
                {"", "nullReferrer", N},
                {"campaigntype=s", "adwords", N},
                {"x&af_siteid=12345678&af_sub_siteid=abcdefg", "12345_abcde", N},
                {"x&af_sub_siteid=abcdefg&af_siteid=123", "123_abcde", N},
                {"utm_source=g&utm_medium=organic", "organic", "Organic"}});
    }

    public ReferrerTest(String referrer, String action, String mode) {
        ReferrerTest.referrer = referrer;
        this.action = action;
        this.mode = mode;
    }

    /** The class is logged, stored and attributed; a later launch reuses it unqueried. */
    @Test
    public void referrerIsClassifiedOnceAndReused() throws Exception {
        idleUntil(() -> true);
        // A second onCreate with the stored prefs kept stands for a later launch.
        RuntimeEnvironment.getApplication().onCreate();
        idleUntil(() -> true);
        // Exactly one referrer3 event across both launches, so the later launch sends none and
        // reuses the stored result.
        assertEquals(asList("send {category=referrer3, action=" + action + ", label=0}"),
                logs("Tracker", "referrer3"));
        assertEquals(mode.equals("Organic"), Prefs.getBoolean("isOrganic"));
        String m = "setAttribution " + mode + " ";
        // Both launches pass the same mode to the ad SDK.
        assertEquals(asList(m, m), logs("AdSdk", "setAttribution"));
    }
}
