/*
 * Builds a Bigo ads config from the app id, channel and debug flag, then starts the Bigo SDK with
 * it. The optional callback is passed on inside a BigoInitCallback.
 */
package ads;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.api.AdConfig;

public final class BigoAdsInitializer {
    public static void initialize(
            @NonNull final Context context,
            @NonNull final String appId,
            @NonNull final String channel,
            final boolean isDebug,
            @Nullable final Runnable callback
    ) {
        final AdConfig bigoConfig = new AdConfig.Builder()
                .setAppId(appId)
                .setChannel(channel)
                .setDebug(isDebug)
                .build();

        final BigoInitCallback bigoInitCallback = new BigoInitCallback(callback);
        // The application context is passed, so the SDK keeps a process-wide context rather than
        // whichever context the caller supplied, such as an Activity.
        BigoAdSdk.initialize(context.getApplicationContext(), bigoConfig, bigoInitCallback);
    }
}
