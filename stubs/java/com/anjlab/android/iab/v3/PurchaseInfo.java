/*
 * Stand-in for android-inapp-billing-v3's PurchaseInfo (Google Play billing service); not the real library.
 * Parses the purchase JSON Google Play returns into purchaseData (null when it is not valid JSON).
 */
package com.anjlab.android.iab.v3;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

public class PurchaseInfo {
    public final String responseData;
    public final String signature;
    public final PurchaseData purchaseData;

    public PurchaseInfo(String responseData, String signature) {
        this.responseData = responseData;
        this.signature = signature;
        this.purchaseData = parse(responseData);
    }

    private static PurchaseData parse(String responseData) {
        try {
            JSONObject json = new JSONObject(responseData);
            PurchaseData data = new PurchaseData();
            data.orderId = json.optString("orderId", null);
            data.packageName = json.optString("packageName", null);
            data.productId = json.optString("productId", null);
            data.purchaseTime = new Date(json.optLong("purchaseTime"));
            data.purchaseToken = json.optString("purchaseToken", null);
            data.developerPayload = json.optString("developerPayload", null);
            return data;
        } catch (JSONException e) {
            return null;
        }
    }
}
