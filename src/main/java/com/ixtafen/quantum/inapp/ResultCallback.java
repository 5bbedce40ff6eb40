/*
 * Delivers an in-app call's result together with its value, which may be null.
 */
package com.ixtafen.quantum.inapp;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface ResultCallback<T> {
    void onResult(@NonNull InAppResult result, @Nullable T value);
}
