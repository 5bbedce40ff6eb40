/*
 * Receives the InAppResult of a purchase flow started through BillingApi.launchPurchaseFlow.
 */
package com.ixtafen.quantum.inapp;

import androidx.annotation.NonNull;

public interface InAppFlowCallback {
    void onResult(@NonNull InAppResult result);
}
