/*
 * Stand-in for android-inapp-billing-v3's TransactionDetails (Google Play billing service); not the real library.
 * Only test code builds one (the billing stand-in never completes a purchase).
 */
package com.anjlab.android.iab.v3;

public class TransactionDetails {
    public final PurchaseInfo purchaseInfo;

    public TransactionDetails(PurchaseInfo info) {
        this.purchaseInfo = info;
    }
}
