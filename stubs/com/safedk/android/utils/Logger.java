// Stand-in for SafeDK's Logger (not served): logs a debug line.
package com.safedk.android.utils;

public final class Logger {
    private Logger() {
    }

    public static void d(String message) {
        android.util.Log.d("SafeDK", message);
    }
}
