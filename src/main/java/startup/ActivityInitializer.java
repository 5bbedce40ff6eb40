/*
 * Groups the setup each activity runs at start into one static call; both steps use the
 * application context and must run in the order shown.
 */
package startup;

import android.app.Activity;

import com.ixtafen.nativead.NativeAdManager;

import common.AdHost;

public final class ActivityInitializer {

    private ActivityInitializer() {
    }

    /** Activity setup: creates the native ad manager, which loads the ads' config and follows the activities. */
    public static void init(Activity activity) {
        // The manager reads upload_stats as it is created, so the local config is read before.
        AdHost.LOCAL.load(activity.getApplicationContext());
        NativeAdManager.getInstance(activity.getApplicationContext());
    }
}
