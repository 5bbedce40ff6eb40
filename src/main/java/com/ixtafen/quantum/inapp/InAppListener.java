/*
 * Set through BillingApi.setListener. The purchase list may be null, while a result describing the
 * update is always passed.
 */
package com.ixtafen.quantum.inapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Receives the purchases the store reports outside of any query, such as after a purchase flow.
 */
public interface InAppListener {
    void onPurchasesUpdated(@NonNull InAppResult result, @Nullable List<PurchaseInfo> purchases);
}
