/*
 * Context wrapper that builds a MixCoreSession from the activity and config and returns it from
 * getSystemService under a private name. This lets getCoreContext find the session from this
 * context or from any context that wraps it.
 */
package com.ixtafen.quantum.mixcore.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import androidx.annotation.Nullable;

/**
 * Wrapper of {@link Context}, offering more convenient access to {@link MixCoreSession}.
 */
public final class MixCoreContextWrapper extends ContextWrapper {
    public final MixCoreSession coreContext;

    public MixCoreContextWrapper(Context base, Activity activity, MixCoreConfig config) {
        super(base);
        coreContext = new MixCoreSession(activity, config);
    }

    @Override
    public Object getSystemService(String name) {
        return "QuantumMixCoreContextWrapper".equals(name) ? coreContext : super.getSystemService(name);
    }

    @Nullable
    public static MixCoreSession getCoreContext(Context context) {
        // Yields null when no such wrapper is in the context chain.
        return (MixCoreSession) context.getSystemService("QuantumMixCoreContextWrapper");
    }
}
