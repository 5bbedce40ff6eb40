/*
 * Sets up the Amazon ad SDK to work under AppLovin MAX mediation and sends Amazon bid requests for
 * banner and interstitial slots. Call initialize before either load method so that registration
 * exists when a DTBAdRequest is built. Each load method picks a size, pairs it with a slot id and
 * fires a request whose callback overrides nothing.
 */
package ads;

import android.content.Context;

import androidx.annotation.NonNull;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.MRAIDPolicy;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdkUtils;

public final class AdNetworks {
    public static void initialize(@NonNull final Context context, @NonNull final String appId) {
        // The network info marks MAX as the mediating network, and setAdNetworkInfo applies it
        // right after the registration instance is created.
        final DTBAdNetworkInfo amazonNetworkInfo = new DTBAdNetworkInfo(DTBAdNetwork.MAX);
        AdRegistration.getInstance(appId, context);
        AdRegistration.setAdNetworkInfo(amazonNetworkInfo);
        // Lists MRAID 1.0 to 3.0 as supported, alongside the CUSTOM policy set next.
        AdRegistration.setMRAIDSupportedVersions(new String[] { "1.0", "2.0", "3.0" });
        AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);
    }

    public static void loadBanner(
            @NonNull final MaxAdView adView,
            @NonNull final String regularSlotId,
            @NonNull final String mrecSlotId,
            @NonNull final Context context
    ) {
        final String slotId;
        final MaxAdFormat adFormat;
        // Tablets get the LEADER format with mrecSlotId; all other devices get BANNER with
        // regularSlotId.
        if (AppLovinSdkUtils.isTablet(context)) {
            adFormat = MaxAdFormat.LEADER;
            slotId = mrecSlotId;
        } else {
            adFormat = MaxAdFormat.BANNER;
            slotId = regularSlotId;
        }

        // Width and height come from the chosen MAX format, so the Amazon request size matches the
        // MAX placement size.
        final AppLovinSdkUtils.Size size = adFormat.getSize();
        final DTBAdSize bannerAdSize = new DTBAdSize(size.getWidth(), size.getHeight(), slotId);
        final DTBAdRequest adLoader = new DTBAdRequest();
        adLoader.setSizes(new DTBAdSize[] { bannerAdSize });
        adLoader.loadAd(new DTBAdCallback() { });
    }

    public static void loadInterstitial(@NonNull final MaxInterstitialAd interstitialAd, @NonNull final String slotId) {
        // An interstitial size carries only the slot id, with no width or height.
        final DTBAdSize.DTBInterstitialAdSize adSize = new DTBAdSize.DTBInterstitialAdSize(slotId);
        final DTBAdRequest adLoader = new DTBAdRequest();
        adLoader.setSizes(new DTBAdSize[] { adSize });
        adLoader.loadAd(new DTBAdCallback() {});
    }
}
