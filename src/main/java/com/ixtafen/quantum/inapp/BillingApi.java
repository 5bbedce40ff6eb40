/*
 * Contract for store billing. It covers querying product details, starting a purchase flow,
 * fetching owned purchases, consuming or acknowledging a purchase by token, and registering a
 * listener for purchase updates pushed by the store. Every result arrives through a callback
 * rather than a return value. In the query, purchase and fetch calls, productType selects
 * subscriptions (1) or one-time products.
 */
package com.ixtafen.quantum.inapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import java.util.List;

/**
 * The billing calls the app makes. productType 1 is a subscription, any other value a one-time
 * product.
 */
public interface BillingApi {

    void getSkuDetails(@NonNull List<String> productIds, int productType,
                       @NonNull ResultCallback<List<InAppProduct>> callback);

    void launchPurchaseFlow(@NonNull FragmentActivity activity, @NonNull String productId,
                            int productType, @Nullable InAppFlowCallback callback);

    void fetchPurchases(int productType, @Nullable String productId,
                        @NonNull ResultCallback<PurchaseResult> callback);

    void consumePurchase(@NonNull String consumeToken, @Nullable ResultCallback<String> callback);

    /**
     * Confirms a purchase to the store without using it up, as consumePurchase does.
     */
    void acknowledgePurchase(@NonNull String purchaseToken, @Nullable ResultCallback<String> callback);

    void setListener(@Nullable InAppListener listener);
}
