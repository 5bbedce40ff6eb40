/*
 * Receives purchase updates from the billing client and forwards them, through
 * GoogleInApp.handlePurchases, to whatever InAppListener the current GoogleInApp instance holds.
 */
package com.ixtafen.quantum.inapp.google;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.Collections;
import java.util.List;

import com.ixtafen.quantum.inapp.InAppListener;

/**
 * Hands the client's purchase updates, converted, to the listener set on GoogleInApp's instance.
 * A missing list is handed on as an empty one.
 */
public final class PurchaseListener implements PurchasesUpdatedListener {

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
        // The static instance and its listener are read anew on every update; if either is null
        // the update is dropped, not queued.
        GoogleInApp inApp = GoogleInApp.instance;
        final InAppListener listener = inApp == null ? null : inApp.listener;
        if (listener == null) {
            return;
        }
        // The lambda keeps only the converted purchase list from handlePurchases' result object
        // and hands it on with the result.
        GoogleInApp.handlePurchases(
                (result, purchaseResult) -> listener.onPurchasesUpdated(result, purchaseResult.getPurchases()),
                billingResult,
                purchases == null ? Collections.emptyList() : purchases);
    }
}
