/*
 * Keeps one AppLovin MAX interstitial per host adapter, loading it ahead of time, showing it on
 * request and reporting its events. attach and canShow both go through reloadIfStale, which
 * creates the ad when absent and replaces it when it has stayed unready for at least a minute.
 * show requires readiness and, unless told to ignore it, a minimum gap from the settings' start
 * time; it then stores the caller's callback on the host and shows the ad. Each event goes to the
 * host's notifyAdListener and then to host.callback with ad type 1; the callback is cleared after
 * a hide or a display failure.
 */
package ads.max;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.ixtafen.quantum.mixcore.core.MixCoreSession;
import com.ixtafen.quantum.mixcore.core.MixCoreSettings;
import com.ixtafen.quantum.mixcore.core.listener.AdsListener;

import events.AdLoadCallback;
import ads.AdNetworks;
import app.ui.AdUtils;
import app.ui.Lifecycle;

public final class InterstitialAdController implements MaxAdListener, Lifecycle.Listener {
    /**
     * Null until the first createAd and again after onDestroy; reloadIfStale recreates it when
     * needed.
     */
    public MaxInterstitialAd interstitialAd;

    /**
     * Start of the staleness window, set when the controller is built. show and reloadIfStale set
     * it to 0, and while it is 0 or less reloadIfStale skips the staleness check.
     */
    public long loadTimestamp = System.currentTimeMillis();

    public final MaxMediationAdapter host;

    public final int adType = 1;

    public InterstitialAdController(MaxMediationAdapter host) {
        this.host = host;
    }

    @Override
    public void attach(@NonNull MixCoreSession session) {
        reloadIfStale(session.getActivity());
    }

    @Override
    public void onDestroy() {
        if (interstitialAd == null) return;
        interstitialAd.destroy();
        interstitialAd = null;
    }

    /**
     * @return {@code true} if is ready to show.
     */
    public boolean canShow(@NonNull MixCoreSession session) {
        // A finishing activity yields false before any ad is created or reloaded.
        Activity activity = session.getActivity();
        if (activity.isFinishing()) {
            return false;
        }
        reloadIfStale(activity);

        // reloadIfStale has just created the ad if it was null, so the field is set here.
        final boolean ready = interstitialAd.isReady();
        if (!ready) {
            // Attempt a reload if required asset is not loaded yet.
            loadIfNotReady();
        }
        // Returns the readiness seen before the reload request, so a caller that gets false has to
        // ask again later.
        return ready;
    }

    public final void reloadIfStale(@NonNull Activity activity) {
        if (interstitialAd == null) {
            createAd(activity);
            return;
        }

        if (loadTimestamp <= 0) return;

        if (interstitialAd.isReady()) return;
        // Example: built at time T and still not ready, a call at T+59999 ms returns here; at
        // T+60000 ms with a network available, the ad is destroyed and rebuilt.
        if (Math.abs(System.currentTimeMillis() - loadTimestamp) < 60000) return;

        // Don't issue reload if no network connection
        if (!AdUtils.isNetworkAvailable(activity)) return;

        // Zeroing first makes later calls skip the staleness check, so this replacement does not
        // repeat until loadTimestamp is set positive again.
        loadTimestamp = 0;

        interstitialAd.destroy();
        createAd(activity);
    }

    public final void createAd(@NonNull Activity activity) {
        final MaxAdConfig settings = host.settings;

        final String adUnitId = settings.getInterstitialUnitId();
        // Assigns the field and a local in one step; the previous ad is not destroyed here, so
        // callers that replace it destroy it first, as reloadIfStale does.
        final MaxInterstitialAd interstitialAd = this.interstitialAd = new MaxInterstitialAd(adUnitId, activity);

        interstitialAd.setListener(this);
        interstitialAd.setRevenueListener(settings.getOrCreateRevenueListener(host));

        // Network-specific setup runs only when the app id and interstitial id are both non-empty;
        // loadAd is called either way.
        if (!TextUtils.isEmpty(settings.appId) && !TextUtils.isEmpty(settings.interAdId)) {
            AdNetworks.loadInterstitial(interstitialAd, settings.interAdId);
        }
        interstitialAd.loadAd();
    }

    /**
     * Does nothing when there is no ad or it is already ready, which lets failure and hide
     * handlers call it unconditionally.
     */
    public final void loadIfNotReady() {
        if (interstitialAd == null) return;
        if (!interstitialAd.isReady()) {
            interstitialAd.loadAd();
        }
    }

    public final void notifyListener(int type, @Nullable MaxAd ad, @Nullable Exception e) {
        AdsListener listener = host.callback;
        if (listener == null) return;

        String network = ad != null && ad.getNetworkName() != null ? ad.getNetworkName() : "max";
        AdsListener.AdsInfo info = new AdsListener.AdsInfo(host.getCore(), adType, type, network, host.settings.getInterstitialUnitId(), e, ad);
        listener.onAdsEvent(info);
    }

    @Override
    public void onAdLoaded(final MaxAd ad) {
        host.notifyAdListener(adType, 1, ad, null);
        notifyListener(1, ad, null);
    }

    @Override
    public void onAdLoadFailed(final String adUnit, final MaxError adError) {
        Exception exception = new IllegalStateException("Code: " + adError.getCode() + ", " + adError.getMessage());
        host.notifyAdListener(adType, -1, null, exception);
        notifyListener(-1, null, exception);

        // Retry loading
        loadIfNotReady();
    }

    @Override
    public void onAdDisplayed(final MaxAd ad) {
        host.notifyAdListener(adType, 0, ad, null);
        notifyListener(0, ad, null);
    }

    @Override
    public void onAdClicked(final MaxAd ad) {
        host.notifyAdListener(adType, 4, ad, null);
        notifyListener(4, ad, null);
    }

    @Override
    public void onAdHidden(final MaxAd ad) {
        host.notifyAdListener(adType, 2, ad, null);
        notifyListener(2, ad, null);

        // Once the callback is cleared, notifyListener returns early until the next show supplies
        // a new callback; notifyAdListener on the host is still called.
        host.callback = null;

        // Preload the next ad
        loadIfNotReady();
    }

    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error) {
        Exception exception = new IllegalStateException("Code: " + error.getCode() + ", " + error.getMessage());
        host.notifyAdListener(adType, -1, null, exception);
        // Unlike the load-failure path, the ad is passed along, so the listener can see which ad
        // failed to display.
        notifyListener(-1, ad, exception);

        host.callback = null;
    }

    public boolean show(@NonNull MixCoreSession session, boolean ignoreInterval, @Nullable AdLoadCallback callback) {
        // canShow runs before the interval check, so a call that the interval later rejects can
        // still trigger a reload.
        if (!canShow(session)) return false;

        final MixCoreSettings settings = host.settings;

        if (!ignoreInterval) {
            long now = System.currentTimeMillis();
            // Example: with an interval of 30000 and the last start 10000 ms ago, 10000 < 30000,
            // so nothing is shown and the start time is kept. Once the gap reaches the interval,
            // the start time moves to now. Math.abs also blocks when the stored start is less than
            // one interval in the future.
            if (Math.abs(now - settings.getStartTime()) < settings.getInterval()) return false;
            // Mark the timestamp
            settings.setStartTime(now);
        }

        // Stored before showAd so that display, click, hide and failure events reach this
        // callback.
        host.callback = callback;

        // Invalidate current timestamp
        loadTimestamp = 0;

        // Show inter
        interstitialAd.showAd();
        return true;
    }

}
