/*
 * Static access point for billing: getInstanceForGoogle returns what GoogleInApp.getInstance
 * yields for the activity, typed as BillingApi.
 */
package billing;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.ixtafen.quantum.inapp.google.GoogleInApp;

import com.ixtafen.quantum.inapp.BillingApi;

/**
 * Hands out the billing back end.
 */
public final class InAppFactory {

    private InAppFactory() {
    }

    public static BillingApi getInstanceForGoogle(@NonNull Activity activity) {
        return GoogleInApp.getInstance(activity);
    }
}
