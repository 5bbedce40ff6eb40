/*
 * Static helpers that map Play Billing client codes onto the billing API's small integer codes and
 * product types; the consume, SKU and purchase callbacks call them before building an InAppResult.
 */
package com.ixtafen.quantum.inapp.google;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

/**
 * Converts between the Play Billing client's values and the billing API's.
 */
public final class BillingUtils {

    private BillingUtils() {
    }

    /**
     * OK gives 0, any other response code -1.
     */
    public static int convertResponseCode(int responseCode) {
        // Every failing code collapses to -1, so callers that need the cause keep the raw code as
        // well, as the callbacks' InAppResult does.
        return responseCode == BillingClient.BillingResponseCode.OK ? 0 : -1;
    }

    /**
     * Product type 1 is a subscription, any other an in-app product.
     */
    public static String toSkuType(int productType) {
        return productType == 1 ? BillingClient.SkuType.SUBS : BillingClient.SkuType.INAPP;
    }

    /**
     * Purchased gives 0, pending 1, an unspecified state -1.
     */
    public static int convertPurchaseState(int purchaseState) {
        switch (purchaseState) {
            case Purchase.PurchaseState.PURCHASED:
                return 0;
            case Purchase.PurchaseState.PENDING:
                return 1;
            default:
                return -1;
        }
    }
}
