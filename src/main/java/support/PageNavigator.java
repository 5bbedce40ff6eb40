/*
 * Builds a plain-text share intent that holds the app's store web link and shows it in the system
 * chooser.
 */
package support;

import android.app.Activity;
import android.content.Intent;

public final class PageNavigator {

    private PageNavigator() {
    }

    /** Opens the share page: the app's store link, sent with the app the user picks. */
    public static void open(Activity activity) {
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT,
                        "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        // The chooser asks the user every time, and its null title leaves the heading to the
        // system.
        activity.startActivity(Intent.createChooser(send, null));
    }
}
