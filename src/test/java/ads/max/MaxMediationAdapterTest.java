/*
 * Drives the AppLovin MAX adapter through MixCore inside Robolectric. setUp builds a MixCore
 * instance whose configurer fills MaxAdConfig with fixed unit ids and records every AdsListener
 * event, then starts an AdActivity so that a session and its banner controller exist. Each test
 * reaches the adapter through that controller, feeds it SDK callbacks by hand with proxy ads and
 * errors, and checks events, callbacks and retry timing. tearDown clears the MixCore singleton so
 * the next setUp starts afresh.
 */
package ads.max;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.ixtafen.quantum.mixcore.core.AdUnitIds;
import com.ixtafen.quantum.mixcore.core.MixCoreApi;
import com.ixtafen.quantum.mixcore.core.MixCoreConfig;
import com.ixtafen.quantum.mixcore.core.MixCoreManager;
import com.ixtafen.quantum.mixcore.core.MixCoreSession;
import com.ixtafen.quantum.mixcore.core.listener.AdsListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.ui.RewardedCallbacks;
import events.AdEventListener;

@RunWith(RobolectricTestRunner.class)
public class MaxMediationAdapterTest {
    /** An app screen that joins MixCore the way its callers do: its base context is MixCore's. */
    public static class AdActivity extends Activity {
        @Override
        protected void attachBaseContext(Context base) {
            // This runs before onCreate, so the activity is already inside MixCore when its
            // lifecycle starts.
            super.attachBaseContext(MixCoreManager.getInstance().createContext(base, this, new MixCoreConfig.Builder().build()));
        }
    }

    /** An interstitial the SDK would have filled. */
    static final class ReadyInterstitial extends MaxInterstitialAd {
        /**
         * ready is what isReady reports; the counters record showAd and loadAd calls instead of
         * reaching the SDK, and destroyed records destroy.
         */
        boolean ready;
        int shows;
        int loads;
        boolean destroyed;

        ReadyInterstitial(Activity activity, boolean ready) {
            // Built with unit id i1, the interstitial id that setUp configures.
            super("i1", activity);
            this.ready = ready;
        }

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public void showAd() {
            shows++;
        }

        @Override
        public void loadAd() {
            loads++;
        }

        @Override
        public void destroy() {
            destroyed = true;
        }
    }

    /**
     * Every AdsListener event from the configured listener, in order of arrival.
     */
    private final List<AdsListener.AdsInfo> events = new ArrayList<>();
    private MixCoreApi core;
    private MaxMediationAdapter adapter;
    private ActivityController<AdActivity> screen;
    private AdActivity activity;
    private MixCoreSession session;
    private BannerAdController banner;

    @Before
    public void setUp() {
        // The configurer runs on the new instance's settings, and events::add makes every ad event
        // land in the events list.
        core = MixCoreManager.createInstance(RuntimeEnvironment.getApplication(), 3, api -> {
            MaxAdConfig settings = (MaxAdConfig) api.getSettings();
            settings.setBannerId("b1");
            settings.setInterstitialId("i1");
            settings.setRewardId("r1");
            settings.setAppId("aps-app");
            settings.setBannerAdId("aps-banner");
            settings.setLeaderAdId("aps-leader");
            settings.setAdsListener(events::add);
        }, null);
        // setup() runs the activity to resumed, so its session is live and its banner controller
        // is registered under "BS".
        screen = Robolectric.buildActivity(AdActivity.class).setup();
        activity = screen.get();
        session = MixCoreSession.requireInstance(activity);
        banner = (BannerAdController) session.getExtras().find("BS");
        // The adapter under test is the one the banner controller holds, so the tests act on the
        // same object the session uses.
        adapter = banner.model;
    }

    @After
    public void tearDown() {
        // Clearing the static instance means no test sees the instance left by the test before it.
        MixCoreManager.instance = null;
    }

    private static MaxAd ad(double revenue, String network) {
        // A dynamic proxy stands in for a MaxAd. Only revenue, network and format are answered,
        // format is always INTERSTITIAL, and every other method returns null.
        return (MaxAd) Proxy.newProxyInstance(MaxAd.class.getClassLoader(), new Class<?>[]{MaxAd.class}, (p, m, a) -> {
            switch (m.getName()) {
                case "getRevenue": return revenue;
                case "getNetworkName": return network;
                case "getFormat": return MaxAdFormat.INTERSTITIAL;
                // hashCode and equals go by identity, as Object's do.
                case "hashCode": return System.identityHashCode(p);
                case "equals": return p == a[0];
                default: return null;
            }
        });
    }

    private static MaxError error() {
        // getCode answers 204, and every other method answers "No Fill".
        return (MaxError) Proxy.newProxyInstance(MaxError.class.getClassLoader(), new Class<?>[]{MaxError.class},
                (p, m, a) -> m.getName().equals("getCode") ? (Object) 204 : "No Fill");
    }

    @Test
    public void screenShowsItsBannerAnswersNoFillAndIsTornDownOnDestroy() {
        // setUp's activity has joined the adapter and got an interstitial controller under "IS" as
        // well as the banner.
        assertTrue(adapter.activities.contains(session));
        assertTrue(session.getExtras().find("IS") instanceof InterstitialAdController);

        FrameLayout container = new FrameLayout(activity);
        // The view that showBannerAd places is the controller's own MaxAdView, added as the
        // container's first child.
        assertEquals(1, core.showBannerAd(activity, container, false));
        assertTrue(container.getChildAt(0) instanceof MaxAdView);
        assertSame(banner.view, container.getChildAt(0));
        assertTrue(banner.configured); // the Amazon bid was asked for
        banner.onAdLoaded(ad(0, "AppLovin")); // as the SDK reports a fill
        // The fill becomes the first event: adType 0, event 1, the configured banner unit b1 and
        // the ad's network name.
        AdsListener.AdsInfo info = events.get(0);
        assertEquals(0, info.adType);
        assertEquals(1, info.event);
        assertEquals("b1", info.unitId);
        assertEquals("AppLovin", info.network);

        assertFalse(core.showRewardedVideo(activity)); // no interstitial fill here
        assertFalse(core.showInterstitial(activity, true)); // nor a rewarded one

        // Destroying the screen drops the banner controller, empties the container and removes the
        // session from the adapter.
        screen.pause().stop().destroy();
        assertNull(session.getExtras().find("BS"));
        assertEquals(0, container.getChildCount());
        assertFalse(adapter.activities.contains(session));
    }

    @Test
    public void unitIdsPreferTheGroupsIdsAndMustBeSet() {
        MaxAdConfig s = new MaxAdConfig();
        // Each getter throws NullPointerException with its own message when no id is set, neither
        // for the group nor as a default.
        assertEquals("Must be set banner unit id.", assertThrows(NullPointerException.class, s::getBannerUnitId).getMessage());
        assertEquals("Must be set interstitial unit id.", assertThrows(NullPointerException.class, s::getInterstitialUnitId).getMessage());
        assertEquals("Must be set reward unit id.", assertThrows(NullPointerException.class, s::getRewardUnitId).getMessage());

        // A fresh adapter on the same core, so that initSdk can be watched choosing the group's
        // ids.
        MaxMediationAdapter fresh = new MaxMediationAdapter(core);
        AdUnitIds ids = new AdUnitIds();
        ids.primaryId = "gb";
        ids.tertiaryId = "gr";
        // Keyed by the group this device reports, so the entry matches whatever country the test
        // locale has.
        fresh.settings.adUnits = java.util.Map.of(util.GroupUtils.getGroup(activity), ids);
        fresh.settings.setBannerId("b");
        fresh.settings.setInterstitialId("i");
        fresh.initSdk(activity);
        assertSame(ids, fresh.settings.unitIds);
        // The banner takes primaryId gb over the default b. The interstitial falls back to i,
        // since the group sets no id for it. The reward takes tertiaryId gr even though no default
        // reward id was set.
        assertEquals("gb", fresh.settings.getBannerUnitId());
        assertEquals("i", fresh.settings.getInterstitialUnitId());
        assertEquals("gr", fresh.settings.getRewardUnitId());
    }

    @Test
    public void revenueReachesEveryObserverInMicros() {
        List<AdEventListener.AdEvent> first = new ArrayList<>();
        List<AdEventListener.AdEvent> second = new ArrayList<>();
        adapter.settings.adsRequests.add(first::add);
        adapter.settings.adsRequests.add(second::add);
        // The revenue listener comes from the settings for this adapter, and it is fed a payment
        // of 0.0025 on a proxy ad that has no network.
        adapter.settings.getOrCreateRevenueListener(adapter).onAdRevenuePaid(ad(0.0025, null));

        AdEventListener.AdEvent event = first.get(0);
        assertSame(event, second.get(0));
        // 0.0025 × 1,000,000 = 2500 micros, and one event object goes to both observers.
        assertEquals(2500, event.revenueMicros);
        // format comes from the proxy's INTERSTITIAL, network is max whatever the ad's network is,
        // and ad_pid falls back to unknown.
        assertEquals("interstitial", event.format);
        assertEquals("max", event.network);
        assertEquals("USD", event.params.get("Currency"));
        assertEquals("unknown", event.params.get("ad_pid"));
    }

    @Test
    public void interstitialKeepsItsIntervalAndReloadsWhenStale() {
        InterstitialAdController c = adapter.getInterstitial(session);
        ReadyInterstitial ready = new ReadyInterstitial(activity, true);
        // The controller's ad is replaced with a ReadyInterstitial so that shows are counted, and
        // the interval is set to 30,000 ms.
        c.interstitialAd = ready;
        adapter.settings.setInterval(30_000);
        List<AdsListener.AdsInfo> mine = new ArrayList<>();
        // The first show passes. A second one right after, not forced, is refused by the interval,
        // and a forced one ignores the interval.
        assertTrue(adapter.loadRewardedVideoAd(session, activity, false, mine::add));
        assertFalse(adapter.loadRewardedVideoAd(session, activity, false, null));
        assertTrue(adapter.loadRewardedVideoAd(session, activity, true, mine::add)); // ignores the interval
        // Moving the start time 30,000 ms back lets an unforced show pass again, so the interval
        // is measured from that start time; that makes three shows in all.
        adapter.settings.setStartTime(System.currentTimeMillis() - 30_000);
        assertTrue(adapter.loadRewardedVideoAd(session, activity, false, mine::add));
        assertEquals(3, ready.shows);
        c.onAdHidden(ad(0, null));
        // The hide is the first event the callback hears, with event 2, and the adapter drops its
        // callback afterwards.
        assertEquals(2, mine.get(0).event);
        assertNull(adapter.callback);

        ReadyInterstitial stale = new ReadyInterstitial(activity, false);
        c.interstitialAd = stale;
        // An ad that is not ready and was loaded 1 s ago is kept and asked to load again.
        c.loadTimestamp = System.currentTimeMillis() - 1_000;
        assertFalse(c.canShow(session));
        assertSame(stale, c.interstitialAd);
        assertEquals(1, stale.loads);
        // At 60 s old it is destroyed and replaced, and the load time goes back to 0.
        c.loadTimestamp = System.currentTimeMillis() - 60_000;
        assertFalse(c.canShow(session));
        assertTrue(stale.destroyed);
        assertNotSame(stale, c.interstitialAd);
        assertEquals(0, c.loadTimestamp);
    }

    @Test
    public void rewardedCallbackEndsAfterHideAndRewardAndRetriesSlowerEachTime() {
        MaxRewardedListener r = adapter.rewardedListener;
        List<Object> rewards = new ArrayList<>();
        List<Integer> codes = new ArrayList<>();
        RewardedCallbacks first = new RewardedCallbacks(rewards::add, result -> codes.add(result.code));
        // The callback stays until both the hide and the reward have come, in either order, and
        // the result listener hears code 1 once.
        r.callback = first;
        r.onAdHidden(ad(0, null));
        assertSame(first, r.callback);
        r.onUserRewarded(ad(0, null), null);
        assertNull(r.callback);
        // A callback with no result listener ends the same way without one.
        RewardedCallbacks second = new RewardedCallbacks(rewards::add, null);
        r.callback = second;
        r.onUserRewarded(ad(0, null), null);
        assertSame(second, r.callback);
        r.onAdHidden(ad(0, null));
        assertNull(r.callback);
        assertEquals(2, rewards.size());
        assertEquals(List.of(1), codes);

        // Each failed load schedules a retry on the main looper 2 s later than the one before (8,
        // 10, then 12 s), and idleFor runs it before the next failure.
        for (long delay : new long[]{8_000, 10_000, 12_000}) {
            r.onAdLoadFailed("r1", error());
            assertEquals(delay, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay));
        }
        // A successful load resets the retry delay to 8 s.
        r.onAdLoaded(ad(0, null));
        r.onAdLoadFailed("r1", error());
        assertEquals(8_000, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis());
    }
}
