/*
 * Read-only view of one store product as returned by BillingApi.getSkuDetails, with the price as
 * text.
 */
package com.ixtafen.quantum.inapp;

import androidx.annotation.Nullable;

public interface InAppProduct {
    String getId();

    String getTitle();

    String getDescription();

    String getPrice();

    /**
     * The store's own product object.
     */
    @Nullable
    Object getDetails();
}
