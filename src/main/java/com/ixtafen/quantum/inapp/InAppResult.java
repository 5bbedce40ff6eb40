/*
 * Immutable outcome of a billing call: a converted code read through getCode, the store's raw
 * response code, an optional message and an optional extra object. getCode() == 0 is the success
 * test.
 */
package com.ixtafen.quantum.inapp;

import androidx.annotation.Nullable;

/**
 * code is 0 on success; responseCode is the store's own code it was converted from.
 */
public final class InAppResult {
    private final int code;
    public final int responseCode;
    @Nullable
    public final String message;
    @Nullable
    public final Object extra;

    public InAppResult(int code, int responseCode, @Nullable String message, @Nullable Object extra) {
        this.code = code;
        this.responseCode = responseCode;
        this.message = message;
        this.extra = extra;
    }

    public int getCode() {
        return code;
    }
}
