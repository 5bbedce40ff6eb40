/*
 * Immutable snapshot of one purchase: product id, state, time, token, order id, signature, raw
 * JSON and the store's own object. getToken gives the value that consumePurchase and
 * acknowledgePurchase expect. isAcknowledged reports whether the store already holds an
 * acknowledgement for this purchase.
 */
package com.ixtafen.quantum.inapp;

import androidx.annotation.Nullable;

/**
 * One purchase as the store reports it; details holds the store's own purchase object.
 */
public final class PurchaseInfo {
    public final String productId;
    public final int purchaseState;
    private final boolean acknowledged;
    public final long purchaseTime;
    private final String token;
    public final String orderId;
    public final String signature;
    public final String originalJson;
    @Nullable
    public final Object details;

    public PurchaseInfo(String productId, int purchaseState, boolean acknowledged, long purchaseTime,
                        String token, String orderId, String signature, String originalJson,
                        @Nullable Object details) {
        this.productId = productId;
        this.purchaseState = purchaseState;
        this.acknowledged = acknowledged;
        this.purchaseTime = purchaseTime;
        this.token = token;
        this.orderId = orderId;
        this.signature = signature;
        this.originalJson = originalJson;
        this.details = details;
    }

    public String getToken() {
        return token;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }
}
