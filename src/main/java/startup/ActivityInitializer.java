package startup;

import android.app.Activity;

import com.ixtafen.nativead.NativeAdManager;

public final class ActivityInitializer {

    private ActivityInitializer() {
    }

    /** Activity setup: creates the native ad manager, which loads the ads' config and follows the activities. */
    public static void init(Activity activity) {
        NativeAdManager.getInstance(activity.getApplicationContext());
    }
}
