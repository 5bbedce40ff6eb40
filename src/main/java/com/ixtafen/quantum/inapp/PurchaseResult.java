/*
 * Payload of BillingApi.fetchPurchases: a non-null purchase list, possibly empty, plus an optional
 * extra object. getPurchases returns that same list field.
 */
package com.ixtafen.quantum.inapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public final class PurchaseResult {
    @NonNull
    public final List<PurchaseInfo> purchases;
    @Nullable
    public final Object extra;

    public PurchaseResult(@NonNull List<PurchaseInfo> purchases, @Nullable Object extra) {
        this.purchases = purchases;
        this.extra = extra;
    }

    @NonNull
    public List<PurchaseInfo> getPurchases() {
        return purchases;
    }
}
