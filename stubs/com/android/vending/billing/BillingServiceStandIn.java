// Stand-in for the billing service that the Play Store app binds: it answers unpaid. No
// purchase can be made here; a purchase is owned only when a test calls addOwnedPurchase.
package com.android.vending.billing;

import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class BillingServiceStandIn extends IInAppBillingService.Stub {

    private static final String TAG = "BillingServiceStandIn";

    private static final int RESPONSE_OK = 0;
    private static final int RESPONSE_BILLING_UNAVAILABLE = 3;
    private static final int RESPONSE_ITEM_ALREADY_OWNED = 7;

    private final ArrayList<String> ownedSkus = new ArrayList<>();
    private final ArrayList<String> purchaseData = new ArrayList<>();
    private final ArrayList<String> signatures = new ArrayList<>();

    /** For a test: records an owned purchase; its "productId" is the sku. */
    public synchronized void addOwnedPurchase(String purchaseJson, String signature)
            throws JSONException {
        String sku = new JSONObject(purchaseJson).getString("productId");
        ownedSkus.add(sku);
        purchaseData.add(purchaseJson);
        signatures.add(signature);
    }

    @Override
    public synchronized Bundle getBuyIntent(int apiVersion, String packageName, String sku,
            String type, String developerPayload) {
        int code = ownedSkus.contains(sku) ? RESPONSE_ITEM_ALREADY_OWNED : RESPONSE_BILLING_UNAVAILABLE;
        Log.i(TAG, "getBuyIntent " + packageName + " " + sku + " " + type + ": " + code);
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", code);
        return result;
    }

    @Override
    public synchronized Bundle getPurchases(int apiVersion, String packageName, String type,
            String continuationToken) {
        Log.i(TAG, "getPurchases " + packageName + " " + type + ": " + ownedSkus);
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", RESPONSE_OK);
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(purchaseData));
        result.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(signatures));
        return result;
    }
}
