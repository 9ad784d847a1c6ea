/*
 * Stand-in for android-inapp-billing-v3's PurchaseData (Google Play billing service); not the real library.
 */
package com.anjlab.android.iab.v3;

import java.util.Date;

public class PurchaseData {
    public String orderId;
    public String packageName;
    public String productId;
    public Date purchaseTime;
    public String purchaseToken;
    public String developerPayload;
}
