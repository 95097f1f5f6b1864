/*
 * STAND-IN for the Google Play in-app billing service, a host service that is not rebuilt here.
 * util.IabHelper talks to it in place of Play. It answers that billing is supported, owns
 * nothing and gives no prices; every purchase flow ends unpaid (the store answers with a cancel).
 * Only a test's own call to setOwned or setPrice changes that.
 */
package com.android.vending.billing;

import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class InAppBillingService {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String INAPP_PURCHASE_ITEM = "INAPP_PURCHASE_ITEM";
    private static final Set<String> owned = new HashSet<String>();
    private static final Map<String, String> prices = new HashMap<String, String>();

    private InAppBillingService() {
    }

    /** For tests only: the store now says the SKU is owned. */
    public static synchronized void setOwned(String sku) {
        owned.add(sku);
    }

    /** For tests only: the store now gives the SKU a price. */
    public static synchronized void setPrice(String sku, String price) {
        prices.put(sku, price);
    }

    /** For tests only: back to owning nothing and giving no prices. */
    public static synchronized void reset() {
        owned.clear();
        prices.clear();
    }

    public static int isBillingSupported(String packageName) {
        return BILLING_RESPONSE_RESULT_OK;
    }

    public static synchronized List<String> getPurchases() {
        return new ArrayList<String>(owned);
    }

    /** The prices of those SKUs the store knows. */
    public static synchronized Map<String, String> getSkuDetails(List<String> skus) {
        Map<String, String> details = new HashMap<String, String>();
        for (String sku : skus) {
            if (prices.containsKey(sku)) {
                details.put(sku, prices.get(sku));
            }
        }
        return details;
    }

    /** The store's purchase screen for the SKU. */
    public static Intent getBuyIntent(String sku, String developerPayload) {
        return new Intent("com.android.vending.billing.PURCHASE")
                .putExtra(INAPP_PURCHASE_ITEM, sku).putExtra("developerPayload", developerPayload);
    }

    /** What the purchase screen answers: the purchase if the SKU is owned, else a cancel. */
    public static synchronized Intent answer(Intent buyIntent) {
        String sku = buyIntent.getStringExtra(INAPP_PURCHASE_ITEM);
        if (!owned.contains(sku)) {
            return new Intent().putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_USER_CANCELED);
        }
        return new Intent().putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK).putExtra(INAPP_PURCHASE_ITEM, sku);
    }
}
