/*
 * Sends the user to an app's store listing and tries the store app's market scheme first.
 */
package support;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

public final class StorePage {

    private StorePage() {
    }

    /** Opens the app's page in the store app, or on the store's web site when no store app is there. */
    public static void openStorePage(Activity activity, String pkg) {
        try {
            // Only an installed store app handles market:; when there is none, startActivity
            // throws ActivityNotFoundException and the same listing opens as a web page.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + pkg)));
        }
    }
}
