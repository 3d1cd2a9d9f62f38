package com.brirerex.workout.fitradio.activity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as Play billing reports it: its JSON data and the signature of that data.
 */
public class Purchase {

    private String sku;

    public Purchase(String purchaseData, String signature) throws JSONException {
        JSONObject obj = new JSONObject(purchaseData);
        this.sku = obj.optString("productId");
    }

    public String getSku() {
        return sku;
    }
}
