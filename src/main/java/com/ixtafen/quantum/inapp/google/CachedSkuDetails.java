/*
 * Wraps one queried SkuDetails as an InAppProduct, answering id, title, description and price
 * straight from it, and records when it was fetched.
 */
package com.ixtafen.quantum.inapp.google;

import androidx.annotation.NonNull;

import com.android.billingclient.api.SkuDetails;

import com.ixtafen.quantum.inapp.InAppProduct;

/**
 * Product details with the time they were fetched, so a cache can tell their age.
 */
public final class CachedSkuDetails implements InAppProduct {
    @NonNull
    private final SkuDetails details;
    /**
     * SkuDetailsCallback sets this from System.currentTimeMillis, and every product of one
     * response gets the same value.
     */
    private final long timestamp;

    public CachedSkuDetails(@NonNull SkuDetails details, long timestamp) {
        this.details = details;
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String getId() {
        return details.getSku();
    }

    @Override
    public String getTitle() {
        return details.getTitle();
    }

    @Override
    public String getDescription() {
        return details.getDescription();
    }

    @Override
    public String getPrice() {
        return details.getPrice();
    }

    @NonNull
    @Override
    public Object getDetails() {
        // Callers who need the Play Billing object cast this back to SkuDetails.
        return details;
    }
}
