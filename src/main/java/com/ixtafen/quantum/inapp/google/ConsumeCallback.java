/*
 * Serves as both the consume and the acknowledge listener for one purchase token: either response
 * becomes an InAppResult, which is passed with the token given at construction to the optional
 * callback.
 */
package com.ixtafen.quantum.inapp.google;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;

import com.ixtafen.quantum.inapp.InAppResult;
import com.ixtafen.quantum.inapp.ResultCallback;

/**
 * Reports a consume or acknowledge result with the token that was asked for.
 */
public final class ConsumeCallback implements ConsumeResponseListener, AcknowledgePurchaseResponseListener {
    @Nullable
    private final ResultCallback<String> callback;
    private final String token;

    public ConsumeCallback(@Nullable ResultCallback<String> callback, String token) {
        this.callback = callback;
        this.token = token;
    }

    @Override
    public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
        // Without a callback the response is dropped.
        if (callback == null) {
            return;
        }
        // The token reported is the stored one, not purchaseToken; the result carries the
        // converted code, the raw code and the debug message.
        callback.onResult(new InAppResult(
                BillingUtils.convertResponseCode(billingResult.getResponseCode()),
                billingResult.getResponseCode(),
                billingResult.getDebugMessage(),
                null), token);
    }

    @Override
    public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
        // An acknowledge response carries no token, so the stored one is passed and both paths
        // report alike.
        onConsumeResponse(billingResult, token);
    }
}
