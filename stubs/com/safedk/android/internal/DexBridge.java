// Stand-in for SafeDK's DexBridge (not served): the hook before Application.onCreate does nothing.
package com.safedk.android.internal;

import android.app.Application;

public final class DexBridge {
    private DexBridge() {
    }

    public static void appClassOnCreateBefore(Application application) {
    }
}
