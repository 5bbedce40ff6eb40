/*
 * Holds the AppLovin MAX settings: app and extra-network ids, three ad unit ids, an init switch
 * and one cached revenue listener. applyParams is the only path in this class that writes the flat
 * fields, and only for remote loads. The three unit-id getters then read those fields, each behind
 * one slot of unitIds. getOrCreateRevenueListener builds a RevenueForwarder once. That forwarder
 * turns each paid-revenue callback into an AdEvent and hands it to every listener in the inherited
 * adsRequests set, which it reaches through getObservers.
 */
package ads.max;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArraySet;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.ixtafen.quantum.mixcore.core.AdUnitIds;
import com.ixtafen.quantum.mixcore.core.MixCoreSettings;
import com.ixtafen.quantum.mixcore.core.listener.AdsListener;

import events.AdEventListener;

import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

/**
 * Unit ids from unitIds take precedence over the flat ids. The flat ids and the extra-network ids
 * are filled by applyParams.
 */
public class MaxAdConfig extends MixCoreSettings {
    public String appId;
    public String bannerAdId;
    public String interAdId;
    public String leaderAdId;
    public String bannerId;
    public String interstitialId;
    /**
     * Defaults to true, so initialisation stays enabled until a remote LInit value of false
     * arrives.
     */
    public boolean initEnabled = true;
    public String rewardId;
    /**
     * Stays null until a remote map carries BIGOId.
     */
    public String bigoId = null;
    /**
     * Returned as is by getAdUnits; may be null.
     */
    public Map<String, AdUnitIds> adUnits;
    /**
     * When set, its primaryId, secondaryId and tertiaryId slots override bannerId, interstitialId
     * and rewardId. A null slot falls through to the flat field.
     */
    public AdUnitIds unitIds;

    public boolean initialized;

    /**
     * Set once MaxMediationAdapter.initSdk has run.
     */
    public boolean started;

    /**
     * Cache behind getOrCreateRevenueListener; null until the first call.
     */
    public MaxAdRevenueListener revenueListener;

    @NonNull
    public String getBannerUnitId() {
        // Copying the field into a local makes the null check and the return read the same object.
        AdUnitIds unitIds = this.unitIds;
        if (unitIds != null && unitIds.primaryId != null) return unitIds.primaryId;
        // Throws NullPointerException with this message when neither source supplies an id.
        return Objects.requireNonNull(bannerId, "Must be set banner unit id.");
    }

    @NonNull
    public String getInterstitialUnitId() {
        AdUnitIds unitIds = this.unitIds;
        // The secondary slot is the interstitial id.
        if (unitIds != null && unitIds.secondaryId != null) return unitIds.secondaryId;
        return Objects.requireNonNull(interstitialId, "Must be set interstitial unit id.");
    }

    @NonNull
    public String getRewardUnitId() {
        AdUnitIds unitIds = this.unitIds;
        // The tertiary slot is the reward id.
        if (unitIds != null && unitIds.tertiaryId != null) return unitIds.tertiaryId;
        return Objects.requireNonNull(rewardId, "Must be set reward unit id.");
    }

    @NonNull
    public final MaxAdRevenueListener getOrCreateRevenueListener(@NonNull MaxMediationAdapter host) {
        // Created once and cached. Later calls return the first forwarder, bound to the first host
        // passed.
        MaxAdRevenueListener listener = this.revenueListener;
        if (listener == null) {
            listener = this.revenueListener = new RevenueForwarder(host, this);
        }
        return listener;
    }

    /**
     * Bridges MAX revenue callbacks to the app's AdEvent listeners. The adapter supplies getCore
     * and formatName, and the config supplies the observer set.
     */
    public static class RevenueForwarder implements MaxAdRevenueListener {
        public final MaxMediationAdapter host;
        public final MaxAdConfig config;

        public RevenueForwarder(MaxMediationAdapter host, MaxAdConfig settings) {
            this.host = host;
            config = settings;
        }

        @Override
        public void onAdRevenuePaid(MaxAd ad) {
            // A null ad produces no event at all.
            if (ad == null) return;
            // Revenue in micros
            long revenueMicros = (long) (ad.getRevenue() * 1_000_000);
            // The cast truncates toward zero. For example, revenue 0.0025 gives 2500, and
            // 0.0000012345 gives 1.
            AdEventListener.AdEvent event = new AdEventListener.AdEvent(host.getCore(),
                    MaxMediationAdapter.formatName(ad.getFormat()), revenueMicros,
                    ad.getNetworkName() == null ? "max" : ad.getNetworkName(), ad);

            // These entries are written into the event's own map, so they travel with the same
            // object to every observer.
            Map<String, Object> params = event.params;
            // The currency label is always "USD". A missing ad unit id is reported as "unknown".
            params.put("Currency", "USD");
            params.put("ad_pid", ad.getAdUnitId() == null ? "unknown" : ad.getAdUnitId());

            // Every observer receives the same event instance, so changes made by one observer are
            // seen by those after it.
            Iterator<AdEventListener> observers = getObservers(config).iterator();
            // Observers run synchronously on the thread that delivered the revenue callback. An
            // exception thrown by one observer ends the loop and skips the rest.
            while (observers.hasNext()) {
                observers.next().onAdEvent(event);
            }
        }
    }

    /**
     * Key mapping: BId, IId and RId go to bannerId, interstitialId and rewardId, and LInit goes to
     * initEnabled. AAppId, ABannerId, ALeaderId and AInterId go to appId, bannerAdId, leaderAdId
     * and interAdId, and BIGOId goes to bigoId.
     */
    @Override
    public void applyParams(@NonNull Map<String, Object> mixCorePreference, boolean isRemote) {
        // Only remote loads are applied. Local loads leave all fields unchanged.
        if (!isRemote) return;

        Object obj;
        // Absent or null keys keep the current value. A value of the wrong type throws
        // ClassCastException, and keys before it stay applied.
        obj = mixCorePreference.get("BId");
        if (obj != null) setBannerId((String) obj);
        obj = mixCorePreference.get("IId");
        if (obj != null) setInterstitialId((String) obj);
        obj = mixCorePreference.get("RId");
        if (obj != null) setRewardId((String) obj);
        obj = mixCorePreference.get("LInit");
        // LInit must arrive as a Boolean. It is unboxed into the primitive setter.
        if (obj != null) setInitEnabled((Boolean) obj);

        obj = mixCorePreference.get("AAppId");
        if (obj != null) setAppId((String) obj);

        obj = mixCorePreference.get("ABannerId");
        if (obj != null) setBannerAdId((String) obj);

        obj = mixCorePreference.get("ALeaderId");
        if (obj != null) setLeaderAdId((String) obj);

        obj = mixCorePreference.get("AInterId");
        if (obj != null) setInterAdId((String) obj);

        obj = mixCorePreference.get("BIGOId");
        if (obj != null) setBigoId((String) obj);

    }

    /**
     * Returns the inherited adsListener field unchanged, including null.
     */
    @Nullable
    public final AdsListener getAdsListener() {
        return adsListener;
    }

    @Nullable
    public Map<String, AdUnitIds> getAdUnits() {
        return adUnits;
    }

    public void setBannerId(String bannerId) {
        this.bannerId = bannerId;
    }

    public void setInterstitialId(String interstitialId) {
        this.interstitialId = interstitialId;
    }

    public void setInitEnabled(boolean initEnabled) {
        this.initEnabled = initEnabled;
    }

    public void setRewardId(String rewardId) {
        this.rewardId = rewardId;
    }

    /**
     * Init messages are logged when the Debug switch is on.
     */
    public boolean isDebugLogging() {
        return isDebugEnabled();
    }

    public boolean isInitEnabled() {
        return initEnabled;
    }

    public void setAppId(@Nullable String appId) {
        this.appId = appId;
    }

    public void setBannerAdId(@Nullable String bannerAdId) {
        this.bannerAdId = bannerAdId;
    }

    public void setLeaderAdId(@Nullable String leaderAdId) {
        this.leaderAdId = leaderAdId;
    }

    public void setInterAdId(@Nullable String interAdId) {
        this.interAdId = interAdId;
    }

    /**
     * BIGO Ads
     */
    public void setBigoId(@NonNull String bigoId) {
        this.bigoId = bigoId;
    }

    /**
     * Returns the inherited adsRequests set, which the revenue forwarder iterates.
     */
    public static ArraySet<AdEventListener> getObservers(MaxAdConfig config) {
        // The set object itself is returned, not a copy, so listeners added to it later are seen
        // on the forwarder's next loop.
        return config.adsRequests;
    }

}
