/*
 * Stand-in for android-inapp-billing-v3's BillingProcessor (Google Play billing service); not the real library.
 * It answers unpaid: a purchase never completes (onBillingError with BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE),
 * nothing is owned or consumed. Listing details come from catalogue.properties beside this class.
 */
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class BillingProcessor {
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    private static Properties catalogue;

    private final IBillingHandler handler;

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.handler = handler;
    }

    public void initialize() {
        handler.onBillingInitialized();
    }

    public boolean purchase(Activity activity, String productId) {
        handler.onBillingError(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, null);
        return false;
    }

    public SkuDetails getPurchaseListingDetails(String productId) {
        Properties products = catalogue();
        String title = products.getProperty(productId + ".title");
        if (title == null) {
            return null;
        }
        return new SkuDetails(productId, title, products.getProperty(productId + ".description"),
                products.getProperty(productId + ".price"));
    }

    public boolean consumePurchase(String productId) {
        return false;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void release() {
    }

    private static synchronized Properties catalogue() {
        if (catalogue == null) {
            Properties products = new Properties();
            try (InputStream in = BillingProcessor.class.getResourceAsStream("catalogue.properties")) {
                products.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException("catalogue.properties unreadable", e);
            }
            catalogue = products;
        }
        return catalogue;
    }
}
