/*
 * Writes ad messages to the Android log under the tag NativeAd at debug, info, warn or error
 * level, whatever debugEnabled holds.
 */
package common;

import android.util.Log;

public final class AdLog {
    public static boolean debugEnabled;

    public static void log(String msg) {
        Log.d("NativeAd", msg);
    }

    public static void info(String msg) {
        Log.i("NativeAd", msg);
    }

    public static void warn(String msg) {
        Log.w("NativeAd", msg);
    }

    public static void error(String msg) {
        Log.e("NativeAd", msg);
    }
}
