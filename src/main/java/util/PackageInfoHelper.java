/*
 * Looks up the package info once through the PackageManager and keeps it in a static field.
 */
package util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** Keeps the app's package info, read once at start. */
public final class PackageInfoHelper {

    /**
     * Stays null until init succeeds.
     */
    private static PackageInfo packageInfo;

    private PackageInfoHelper() {
    }

    public static void init(Context context, String packageName) {
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package is only printed, and the field keeps its earlier value.
            e.printStackTrace();
        }
    }
}
