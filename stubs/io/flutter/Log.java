// Stand-in for the Flutter engine (not served here): Flutter's log, written to Android's.
package io.flutter;

public final class Log {
    public static void i(String tag, String message) {
        android.util.Log.i(tag, message);
    }
}
