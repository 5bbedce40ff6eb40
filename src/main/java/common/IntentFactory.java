/*
 * Static Android helpers for the ad code: network and package checks, URI and cache directory
 * helpers, stream copying, range mapping, and view intents for store pages and links.
 */
package common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IntentFactory {
    public static boolean isOnline(Context context) {
        // Gives false when the service or an active network is absent, so callers need no null
        // checks.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static boolean isInstalled(Context context, String pkg) {
        try {
            // Throws for an unknown package, which is how absence is detected.
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True for a URI on this device (file, content, android.resource), which an ImageView opens
     * itself; false for one that must be downloaded.
     */
    public static boolean isLocalUri(String url) {
        // A string without a scheme, such as a bare path, gives a null scheme and counts as
        // remote.
        String scheme = Uri.parse(url).getScheme();
        return "file".equals(scheme) || "content".equals(scheme) || "android.resource".equals(scheme);
    }

    public static File getCacheDir(Context context, String name) {
        File dir = new File(context.getCacheDir(), name);
        // The result of mkdirs is ignored, so an existing directory is returned as it is.
        dir.mkdirs();
        return dir;
    }

    /**
     * Reads in 8 KB chunks until the end of the stream; neither stream is closed here, so the
     * caller owns both.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Maps value from fromLow..fromHigh onto toLow..toHigh, rounded.
     */
    public static int mapRange(double value, double fromLow, double fromHigh, int toLow, int toHigh) {
        // There is no clamping: 15 on 0..10 mapped onto 0..100 gives 150, and 5 gives 50.
        return (int) Math.round(toLow + (value - fromLow) * (toHigh - toLow) / (fromHigh - fromLow));
    }

    /**
     * The store page of pkg; the referrer names this app and the ad's image.
     */
    public static Intent createAppIntent(Context context, String pkg, String imageUrl) {
        // appendQueryParameter encodes the referrer, so its inner & stays part of one parameter
        // instead of starting another.
        Uri uri = new Uri.Builder().scheme("market").authority("details")
                .appendQueryParameter("id", pkg)
                .appendQueryParameter("referrer", "utm_source=" + context.getPackageName() + "&utm_content=" + imageUrl)
                .build();
        // NEW_TASK lets the intent be started from a context that is not an activity, such as the
        // application's.
        return new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static Intent createLinkIntent(Context context, String link) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
