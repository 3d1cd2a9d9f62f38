/*
 * Runs a Google Play in-app billing subscription flow that subclasses build on. onCreate binds the
 * billing service, but only when Play services are available and the shared AppState.playing flag
 * is false. onPurchaseClick maps an action to one of two subscription ids and calls startPurchase.
 * The result comes back either at once, for an already-owned subscription, or through
 * onActivityResult with request code 10. Outcomes that do not return early go to
 * reportPurchaseResult, which records analytics, sets the VIP state on success and then calls the
 * onUnlockResult hook that subclasses override.
 */
package com.brirerex.workout.fitradio.activity;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.ralveren.adsdk.i.d;
import com.brirerex.workout.fitradio.support.AnalyticsTracker;
import com.brirerex.workout.fitradio.support.AppState;
import com.brirerex.workout.fitradio.support.Logger;
import com.brirerex.workout.fitradio.support.Prefs;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;

import org.json.JSONException;

public class UnlockActivity extends BaseActivity {

    /**
     * Set only in onCreate, when Play services report SUCCESS; while it is false, onPurchaseClick
     * shows an install prompt instead of purchasing.
     */
    private boolean hasGooglePlay = false;

    public enum UnlockState {
        DEFAULT,
        NEW_USER,
        OLD_USER
    }

    /**
     * Public, static and shared by all instances; nothing in this class reads or changes it after
     * the initial DEFAULT.
     */
    public static UnlockState userState = UnlockState.DEFAULT;

    /**
     * Order matters: onPurchaseClick picks index 0 for the "menu" action and index 1 for every
     * other action.
     */
    public static ArrayList<String> subscriptionIds = new ArrayList<String>() {{
        add("sub_1_menu");
        add("sub_1_music");
    }};

    /**
     * Null until onServiceConnected runs, and null again after onServiceDisconnected;
     * startPurchase and findOwnedPurchase call it inside try blocks, so a call made before the
     * bind completes ends in their catch branches.
     */
    private IInAppBillingService billingService;

    /**
     * Holds the action string given to onPurchaseClick, not the store SKU; analytics and the
     * "play" check in reportPurchaseResult read this value.
     */
    private String productId;
    private String purchaseSource;

    /**
     * onCreate binds this connection and onDestroy unbinds it.
     */
    ServiceConnection mBillingConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            billingService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            billingService = IInAppBillingService.Stub.asInterface(service);
        }
    };

    /**
     * Reports success whatever the Purchase holds; both the owned-restore path in startPurchase
     * and the billing result in onActivityResult end here.
     */
    private void handlePurchase(Purchase purchase) {
        reportPurchaseResult(true);
    }

    /**
     * Asks billing API version 3 for a subscription buy intent. Response 0 launches the Play
     * purchase screen and returns without reporting anything. Response 7 (already owned) looks up
     * the existing purchase and reports success if one is found. Any other code, a failed lookup
     * or an exception falls through to reportPurchaseResult(false).
     */
    private void startPurchase(String productId) {
        AnalyticsTracker.logPurchase("buy", productId);

        try {
            Bundle buyIntentBundle = billingService.getBuyIntent(3, getPackageName(), productId, "subs", "payload");

            // getResponseCode accepts a missing code or a Long code; an unexpected type throws,
            // and the catch below handles it.
            int responseCode = getResponseCode(buyIntentBundle);
            Logger.logInfo("buy code : " + responseCode);
            if (responseCode == 0) {
                AnalyticsTracker.logViewShow("gpPurchase", this.productId);
                PendingIntent pi = buyIntentBundle.getParcelable("BUY_INTENT");
                // Request code 10 is what onActivityResult matches; the empty Intent and the three
                // zeros add no fill-in data and no flags.
                startIntentSenderForResult(pi.getIntentSender(),
                        10, new Intent(),
                        Integer.valueOf(0),
                        Integer.valueOf(0),
                        Integer.valueOf(0));
                return;
            } else if (responseCode == 7) {
                // already owned: restore the existing purchase
                Purchase originPurchase = findOwnedPurchase(productId);
                if (originPurchase != null) {
                    handlePurchase(originPurchase);
                    return;
                }
            }

            Logger.logError("buy fail: " + responseCode);
            AnalyticsTracker.logPurchase("buy fail1", "" + responseCode);
        } catch (Exception e) {
            Logger.logError("buy fail: " + e.toString());
            AnalyticsTracker.logPurchase("buy fail2", "" + e.toString());
            // The toast appears only on the exception path; a bad response code fails without one.
            Toast.makeText(getApplicationContext(), "Sorry, please try later", Toast.LENGTH_LONG).show();
        }

        reportPurchaseResult(false);
    }

    /**
     * Fetches owned subscriptions and returns the first one whose SKU equals productId, pairing
     * the data and signature lists by index. Returns null for a null id, a nonzero response, no
     * match or any exception, and logs a different analytics action for each path.
     */
    private Purchase findOwnedPurchase(String productId) {
        if (productId == null) {
            Logger.logError("null productId");
            AnalyticsTracker.logPurchase("exception3", "null productId ");
            return null;
        }

        try {
            Bundle bundle = billingService.getPurchases(3, getPackageName(), "subs", null);

            int response = bundle.getInt("RESPONSE_CODE");
            if (response == 0) {
                ArrayList<String> ownedSkus = bundle.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureList = bundle.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                if (ownedSkus != null && ownedSkus.size() > 0) {
                    for (int i = 0; i < ownedSkus.size(); ++i) {
                        String purchaseData = ownedSkus.get(i);
                        Purchase purchase = new Purchase(purchaseData, signatureList.get(i));
                        if (purchase.getSku().equals(productId)) {
                            return purchase;
                        }
                    }
                }
                Logger.logError(ownedSkus.toString());
            }
            // Reached on a nonzero response and also after a successful query that found no match;
            // in the second case the logged response is 0.
            AnalyticsTracker.logPurchase("exception1", "" + response);
        } catch (Exception e) {
            AnalyticsTracker.logPurchase("exception2", "" + e.toString());
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads RESPONSE_CODE as an Object because it may be stored as an Integer or a Long. A missing
     * key is treated as 0 (OK), a Long is narrowed with a plain int cast (Long 7 gives 7), and any
     * other type throws RuntimeException.
     */
    int getResponseCode(Bundle bundle) {
        Object code = bundle.get("RESPONSE_CODE");
        if (code == null) {
            Logger.logError("Bundle with null response code, assuming OK (known issue)");
            return 0;
        } else if (code instanceof Integer)
            return ((Integer) code);
        else if (code instanceof Long)
            return (int) ((Long) code).longValue();
        else {
            Logger.logError("Unexpected type for bundle response code.");
            Logger.logError(code.getClass().getName());
            throw new RuntimeException("Unexpected type for bundle response code: " + code.getClass().getName());
        }
    }

    /**
     * Only logs when AppState.playing is already true. Otherwise it stores the action and source
     * for later analytics. It maps "menu" to subscriptionIds index 0 and any other action,
     * including null, to index 1. It starts the purchase only if onCreate found Play services.
     */
    public void onPurchaseClick(String action, String source) {
        if (AppState.playing) {
            AnalyticsTracker.logPurchase("exception", "hasVip:" + AppState.playing);
            return;
        }
        this.productId = action;
        this.purchaseSource = source;
        AnalyticsTracker.logViewShow("buyClick", this.productId);

        int targetIndex = "menu".equals(action) ? 0 : 1;

        AnalyticsTracker.logPurchase("purchaseClick", "hasGP:" + hasGooglePlay);
        if (this.hasGooglePlay) {
            startPurchase(subscriptionIds.get(targetIndex));
        } else {
            AnalyticsTracker.logPurchase("unInstallGP", this.productId);
            Toast.makeText(getApplicationContext(), "please install google play first", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Every failed purchase attempt and every success ends here. On success it saves isVIP and
     * firstPurchase and sets AppState.playing, so later onPurchaseClick calls are ignored. It also
     * sends the Facebook logger a fixed 1.99 USD value whichever subscription was bought. The
     * detail event fires only for the "play" action. Both branches end in onUnlockResult.
     */
    protected void reportPurchaseResult(boolean success) {
        if (success) {
            AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "purchaseSuccess", null);

            Prefs.put("isVIP", true);
            Prefs.put("firstPurchase", true);
            AppState.playing = true;
            d.a(getApplicationContext()).b(AppState.playing);

            AppEventsLogger.newLogger(getApplicationContext()).logPurchase(BigDecimal.valueOf(1.99), Currency.getInstance("USD"));
            AnalyticsTracker.logViewShow("purchaseSuccess", productId);
            if ("play".equals(productId)) {
                AnalyticsTracker.logViewShow("purchaseSuccessDetail", purchaseSource);
            }
        } else {

            AppsFlyerLib.getInstance().trackEvent(getApplicationContext(), "purchaseFail", null);

            AnalyticsTracker.logViewShow("purchaseFail", productId);
        }
        onUnlockResult(success);
    }

    /**
     * Empty hook; subclasses override it to react to the final outcome passed by
     * reportPurchaseResult.
     */
    protected void onUnlockResult(boolean result) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 10 is the request code of the billing flow started in startPurchase
        if (requestCode == 10) {
            if (data != null) {
                // A missing RESPONSE_CODE defaults to 0, so the success test below also needs
                // resultCode -1 (RESULT_OK).
                int resCode = data.getIntExtra("RESPONSE_CODE", 0);
                String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
                String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");

                // Success needs both RESULT_OK (-1) and billing code 0; if the purchase JSON fails
                // to parse, control falls through to the failure report.
                if (resultCode == -1 && resCode == 0) {
                    AnalyticsTracker.logPurchase("purchaseSuccess", "" + purchaseData);
                    try {
                        Purchase purchase = new Purchase(purchaseData, signature);
                        handlePurchase(purchase);
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AnalyticsTracker.logPurchase("error", "" + purchaseData + ", " + e.toString());
                    }
                } else if (resCode == 7) {
                    // Code 7 (already owned) returns without calling reportPurchaseResult, so
                    // onUnlockResult is not called for this case.
                    AnalyticsTracker.logPurchase("ownedProduct", "");
                    return;
                } else if (resCode == 1) {
                    Logger.logInfo("user canceled...");
                    AnalyticsTracker.logPurchase("purchaseCanceled", "");
                } else if (resCode == 2) {
                    Logger.logInfo("gp connection timed out.");
                    AnalyticsTracker.logPurchase("GPConnectionTimeout", "resCode: " + resultCode);
                } else {
                    Logger.logError("purchase fail: " + purchaseData + ", resultCode: " + resultCode + ", resCode: " + resCode);
                    AnalyticsTracker.logPurchase("warn", purchaseData + ", resultCode: " + resultCode + ", resCode: " + resCode);
                }
            } else {
                AnalyticsTracker.logPurchase("nullIntent", "");
            }
            // Reached by every branch except success and code 7, including a null data Intent.
            reportPurchaseResult(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the user is already unlocked, binding is skipped entirely, which also leaves
        // hasGooglePlay false.
        if (!AppState.playing) {
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS) {
                hasGooglePlay = true;
                // The billing service is bound by action name plus the Play Store package, not by
                // a component name.
                Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
                serviceIntent.setPackage("com.android.vending");
                bindService(serviceIntent, mBillingConnection, Context.BIND_AUTO_CREATE);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Guarded by billingService, so the unbind happens only after onServiceConnected has set
        // it.
        if (billingService != null) {
            unbindService(mBillingConnection);
        }
    }
}
