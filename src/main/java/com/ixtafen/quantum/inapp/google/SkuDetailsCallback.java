/*
 * Handles the reply to a product details query: each SkuDetails is wrapped as a CachedSkuDetails,
 * cached in the GoogleInApp instance and collected, then the list goes to the callback with an
 * InAppResult built from the billing response.
 */
package com.ixtafen.quantum.inapp.google;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

import com.ixtafen.quantum.inapp.InAppProduct;
import com.ixtafen.quantum.inapp.InAppResult;
import com.ixtafen.quantum.inapp.ResultCallback;

/**
 * Converts queried details to products stamped with the current time, stores them in
 * GoogleInApp's sku cache and reports them. A missing list is reported as null.
 */
public final class SkuDetailsCallback implements SkuDetailsResponseListener {
    @NonNull
    private final ResultCallback<List<InAppProduct>> callback;
    public final int productType;

    public SkuDetailsCallback(@NonNull ResultCallback<List<InAppProduct>> callback, int productType) {
        this.callback = callback;
        this.productType = productType;
    }

    @Override
    public void onSkuDetailsResponse(@NonNull BillingResult billingResult, @Nullable List<SkuDetails> list) {
        // Stays null when the client sent no list, while an empty list gives an empty, non-null
        // result.
        List<InAppProduct> products = null;
        if (list != null) {
            products = new ArrayList<>();
            // One timestamp for the whole batch, so every product of this response reports the
            // same age.
            long now = System.currentTimeMillis();
            GoogleInApp inApp = GoogleInApp.instance;
            for (SkuDetails details : list) {
                CachedSkuDetails product = new CachedSkuDetails(details, now);
                products.add(product);
                // With no GoogleInApp instance the products are still reported, only not cached;
                // the cache is keyed by product id, so a later query replaces an earlier entry
                // with the same id.
                if (inApp != null) {
                    inApp.skuCache.put(product.getId(), product);
                }
            }
        }
        callback.onResult(new InAppResult(
                BillingUtils.convertResponseCode(billingResult.getResponseCode()),
                billingResult.getResponseCode(),
                billingResult.getDebugMessage(),
                null), products);
    }
}
