/*
 * Shows an AppLovin MAX banner inside a host-managed view slot and forwards its ad events to two
 * listeners. createView builds the MaxAdView, attaches this object and the config's revenue
 * listener, and records in configured whether all required ids are set. measure sizes the slot
 * full width at the adaptive banner height, and bindView may then start a load. Each load, failure
 * and click event goes first to the host adapter's notifyAdListener and then to the slot's
 * callback, with 0 as the ad type.
 */
package ads.max;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.ixtafen.quantum.mixcore.core.MixCoreSession;
import com.ixtafen.quantum.mixcore.core.listener.AdsListener;

import ads.AdNetworks;
import app.ui.ViewSlot;

public final class BannerAdController extends ViewSlot<MaxMediationAdapter, ViewGroup, MaxAdView> implements MaxAdViewAdListener {
    /**
     * Any Throwable from the first construction triggers exactly one more attempt; an error from
     * that second attempt propagates to the caller.
     */
    public static MaxAdView createAdView(Activity activity, String adUnitId) {
        try {
            return new MaxAdView(adUnitId, activity);
        } catch (Throwable e) {
            // Retry once
            return new MaxAdView(adUnitId, activity);
        }
    }

    /**
     * Written by createView from hasRequiredUnitIds and read by bindView, so it reflects the most
     * recent createView call.
     */
    public boolean configured = false;

    public BannerAdController(MaxMediationAdapter host) {
        super(host);
    }

    @Override
    public void reset() {
        // Destroys the current banner before the base reset runs; exceptions from destroy are
        // swallowed so the base reset still happens.
        if (view != null) {
            try {
                view.destroy();
            } catch (Exception e) {
                // ignored
            }
        }

        super.reset();
    }

    @NonNull
    @Override
    public MaxAdView createView(@NonNull MixCoreSession session, @NonNull Activity activity) {
        MaxAdConfig settings = model.settings;

        // The same getBannerUnitId value is the unit id reported in every event built by
        // notifyListener.
        MaxAdView adView = createAdView(activity, settings.getBannerUnitId());

        adView.setListener(this);
        adView.setRevenueListener(settings.getOrCreateRevenueListener(model));

        // AdNetworks.loadBanner runs only when appId, bannerAdId and leaderAdId are all non-empty.
        configured = hasRequiredUnitIds();
        if (configured) {
            AdNetworks.loadBanner(adView, settings.bannerAdId, settings.leaderAdId, activity.getApplicationContext());
        }
        return adView;
    }

    @NonNull
    @Override
    public Size measure(@NonNull MixCoreSession session, @NonNull Activity activity, @NonNull MaxAdView view) {
        // The adaptive banner height is given in dp and converted to pixels for this activity; the
        // width is MATCH_PARENT, so only the height varies by device.
        int adaptiveBannerAdHeight = AppLovinSdkUtils.dpToPx(activity, MaxAdFormat.BANNER.getAdaptiveSize(activity).getHeight());
        return new Size(ViewGroup.LayoutParams.MATCH_PARENT, adaptiveBannerAdHeight);
    }

    @Override
    public void bindView(@NonNull MixCoreSession session, @NonNull Activity activity, @NonNull MaxAdView view) {
        // loadAd is called here only when createView found a required id empty; when configured is
        // true, bindView issues no load.
        if (configured) return;
        view.loadAd();
    }

    public final boolean hasRequiredUnitIds() {
        MaxAdConfig cfg = model.settings;
        // TextUtils.isEmpty treats null and an empty string alike, so a null id also makes this
        // false.
        return !TextUtils.isEmpty(cfg.appId) && !TextUtils.isEmpty(cfg.bannerAdId) && !TextUtils.isEmpty(cfg.leaderAdId);
    }

    public final void notifyListener(int type, @Nullable MaxAd ad, @Nullable Exception e) {
        AdsListener listener = this.callback;
        if (listener == null) return;

        // Falls back to "max" when there is no ad, as on failures, or when the ad reports no
        // network name.
        String network = ad != null && ad.getNetworkName() != null ? ad.getNetworkName() : "max";
        AdsListener.AdsInfo info = new AdsListener.AdsInfo(model.getCore(), 0, type, network, model.settings.getBannerUnitId(), e, ad);
        listener.onAdsEvent(info);
    }

    @Override
    public void onAdLoaded(final MaxAd ad) {
        model.notifyAdListener(0, 1, ad, null);
        notifyListener(1, ad, null);
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError adError) {
        // The MaxError is wrapped in an exception whose message carries its code and text, so
        // listeners receive one exception type for both load and display failures.
        Exception exception = new IllegalStateException("Code: " + adError.getCode() + ", " + adError.getMessage());
        model.notifyAdListener(0, -1, null, exception);
        notifyListener(-1, null, exception);
    }

    @Override
    public void onAdDisplayed(final MaxAd ad) {
    }

    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
        Exception exception = new IllegalStateException("Code: " + error.getCode() + ", " + error.getMessage());
        model.notifyAdListener(0, -1, null, exception);
        notifyListener(-1, null, exception);
    }

    @Override
    public void onAdHidden(final MaxAd ad) {
    }

    @Override
    public void onAdClicked(final MaxAd ad) {
        model.notifyAdListener(0, 4, ad, null);
        notifyListener(4, ad, null);
    }

    @Override
    public void onAdExpanded(final MaxAd ad) {
    }

    @Override
    public void onAdCollapsed(final MaxAd ad) {
    }
}
