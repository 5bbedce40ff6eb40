/*
 * Robolectric tests for MixCoreImpl that drive it through a MaxMediationAdapter subclass whose
 * isAdShowing reads the test's showing field. setUp builds the core with ad type 3 and sets MAX
 * unit ids on its settings. It then initializes the core with the application and wraps the
 * activity with createContext. Every show or preload call in the tests takes that wrapped context.
 * adapterReached reads MaxAdConfig.started to tell whether a call got past the core's switches,
 * checks and predicates into the adapter. tearDown clears the static MixCoreManager.instance, so a
 * singleton built by one test never answers createInstance or initFromAssets in the next.
 */
package com.ixtafen.quantum.mixcore.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.FrameLayout;

import com.ixtafen.quantum.mixcore.core.CoreTypes.AdType;
import com.ixtafen.quantum.mixcore.core.exception.MixCoreRuntimeException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import ads.max.MaxAdConfig;
import ads.max.MaxMediationAdapter;

@RunWith(RobolectricTestRunner.class)
public class MixCoreImplTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MixCoreImpl core;
    private Activity activity;
    private Context context;
    private boolean showing;

    @Before
    public void setUp() {
        // The 3 passed here is the ad type; managerBuildsOnceAndNeedsItsAsset reads the same
        // number back through getAdType on an instance built by the manager.
        core = new MixCoreImpl(3);
        // The MAX adapter with a hook a test can drive: what is showing.
        core.adapter = new MaxMediationAdapter(core) {
            @Override
            public boolean isAdShowing() {
                return showing;
            }
        };
        MaxAdConfig settings = (MaxAdConfig) core.getSettings();
        // loadParamsReadsSharedAndAdapterKeysOnRemoteOnly expects this "b1" to survive a load that
        // is not remote.
        settings.setBannerId("b1");
        settings.setInterstitialId("i1");
        settings.setRewardId("r1");
        core.initialize(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // MixCoreSession.requireInstance turns this context back into the activity, which the last
        // test checks; a bare activity is refused.
        context = core.createContext(activity, activity, new MixCoreConfig.Builder().build());
    }

    @After
    public void tearDown() {
        // Without this reset, createInstance in a later test would return this test's object and
        // skip its callbacks.
        MixCoreManager.instance = null;
    }

    /** initSdk runs on every ad call that reaches the MAX adapter and sets this flag. */
    private boolean adapterReached() {
        return ((MaxAdConfig) core.getSettings()).started;
    }

    @Test
    public void eachSwitchOffAnswersNoWithoutReachingTheAdapter() {
        MixCoreSettings settings = core.getSettings();
        settings.setBannerEnabled(false);
        settings.setVideoEnabled(false);
        settings.setInterstitialEnabled(false);
        List<Object> results = new ArrayList<>();

        // With banner, video and interstitial switched off, each entry point answers no (0 or
        // false), and started stays false.
        assertEquals(0, core.showBannerAd(context, new FrameLayout(activity), true));
        assertFalse(core.showSplash(context));
        assertFalse(core.showInterstitial(context, true));
        // Neither the result nor the load callback may run, so results must stay empty.
        core.showNativeAd(context, results::add, results::add);
        assertFalse(core.showRewardedVideo(context));
        core.preloadRewardedVideo(context);
        assertTrue(results.isEmpty());
        assertFalse(adapterReached());

        // Only the interstitial switch comes back on, yet showRewardedVideo now reaches the
        // adapter, so the video switch still being off does not block it.
        settings.setInterstitialEnabled(true);
        assertFalse(core.showRewardedVideo(context)); // no fill here
        assertTrue(adapterReached());
    }

    @Test
    public void checkShowingAndPredicatesVetoShows() {
        MixCoreSettings settings = core.getSettings();
        assertTrue(core.showSplash(context)); // the MAX adapter always agrees to a splash
        // Drives isAdShowing through the adapter subclass built in setUp.
        showing = true;
        assertTrue(core.isAdShowing());
        // While check is enabled, an ad already on screen vetoes the splash.
        assertFalse(core.showSplash(context));
        // With check disabled, the showing ad no longer vetoes the splash.
        settings.setCheckEnabled(false);
        assertTrue(core.showSplash(context));

        List<AdType> asked = new ArrayList<>();
        // The predicate is asked with BANNER when a splash is shown and answers false for it, so
        // the splash is refused and the adapter is never reached.
        settings.getPredicateCallbacks().add(new Containers.CallbackHolder<CoreTypes.BooleanConsumer<AdType, Boolean>>(0,
                (api, type, session, ctx) -> {
                    asked.add(type);
                    return type != AdType.BANNER;
                }));
        assertFalse(core.showSplash(context));
        assertFalse(adapterReached());
        assertEquals(List.of(AdType.BANNER), asked);
    }

    @Test
    public void actionCallbacksRunOnlyAfterSuccess() {
        List<AdType> done = new ArrayList<>();
        core.getSettings().getActionCallbacks().add(new Containers.CallbackHolder<CoreTypes.Action<AdType>>(0,
                (api, type, session, act) -> {
                    // The action callback receives the session's activity, not the wrapped
                    // context.
                    assertSame(activity, act);
                    done.add(type);
                }));
        // Neither the rewarded preload nor the native call succeeds here, so no action callback
        // may fire.
        core.preloadRewardedVideo(context); // no interstitial is loaded here
        core.showNativeAd(context, r -> { }, null);
        assertTrue(done.isEmpty());

        // A banner show that returns 1 counts as success, and only then does the callback run,
        // once, with BANNER.
        assertEquals(1, core.showBannerAd(context, new FrameLayout(activity), false));
        assertEquals(List.of(AdType.BANNER), done);
    }

    @Test
    public void loadedParamsApplyOnResumeAtMostOnceIn30Seconds() {
        // A mutable copy, because the test later adds the online-control keys to the same map.
        Map<String, Object> params = new HashMap<>(Map.of("ew_banner_switch", "0", "ew_interstitial_time_limited", 30_000));
        // The create callback loads these params as remote before the instance is returned.
        MixCoreImpl loaded = (MixCoreImpl) MixCoreManager.createInstance(app, 3, api -> api.getSettings().loadParams(params, true), null);
        MixCoreSettings settings = loaded.getSettings();
        // The params are loaded but not applied, because DEOParam and EOlPCtrl are absent.
        loaded.onResume(activity);
        assertTrue(settings.isBannerEnabled()); // online control is off

        params.put("DEOParam", true);
        params.put("EOlPCtrl", true);
        // With both control keys present, the reload makes the next onResume apply
        // ew_banner_switch "0" as banner off and 30 000 as the interval.
        settings.loadParams(params, true);
        loaded.onResume(activity);
        assertFalse(settings.isBannerEnabled());
        assertTrue(settings.isVideoEnabled()); // unset
        assertEquals(30_000, settings.getInterval());

        // Neither value is a plain boolean or number: " ture " has spaces and a misspelling, and
        // "x" is not an int.
        settings.loadParams(Map.of("ew_banner_switch", " ture ", "ew_interstitial_time_limited", "x"), true);
        // This resume comes within 30 seconds of the last application, so nothing changes.
        loaded.onResume(activity);
        assertFalse(settings.isBannerEnabled());
        // Moving lastOnlineParamTime back 30 000 ms lets the next resume apply the params. The
        // banner comes back on, and the unreadable "x" leaves the interval at 30 000.
        loaded.lastOnlineParamTime -= 30_000;
        loaded.onResume(activity);
        assertTrue(settings.isBannerEnabled());
        assertEquals(30_000, settings.getInterval());
        // A negative interval is clamped: "-5" becomes 0.
        MixCoreImpl.parseIntParam(settings, "-5");
        assertEquals(0, settings.getInterval());
    }

    @Test
    public void loadParamsReadsSharedAndAdapterKeysOnRemoteOnly() {
        MaxAdConfig settings = (MaxAdConfig) core.getSettings();
        Map<String, Object> params = new HashMap<>();
        params.put("Debug", true);
        params.put("IInterval", 5000);
        params.put("CheckCtrl", false);
        params.put("BId", "banner");
        params.put("LInit", false);

        // With isRemote false, no key applies: debug, interval, check and the banner id keep their
        // values from setUp.
        settings.loadParams(params, false);
        assertFalse(settings.isDebugEnabled());
        assertEquals(0, settings.getInterval());
        assertTrue(settings.isCheckEnabled());
        assertEquals("b1", settings.getBannerUnitId());

        // As remote, the shared keys (Debug, IInterval, CheckCtrl) and the MAX keys (BId, LInit)
        // all apply.
        settings.loadParams(params, true);
        assertTrue(settings.isDebugEnabled());
        assertEquals(5000, settings.getInterval());
        assertFalse(settings.isCheckEnabled());
        assertEquals("banner", settings.getBannerUnitId());
        assertFalse(settings.isInitEnabled());
    }

    @Test
    public void managerBuildsOnceAndNeedsItsAsset() {
        // No instance exists yet, so getInstance throws.
        assertThrows(RuntimeException.class, MixCoreManager::getInstance);
        List<String> calls = new ArrayList<>();
        // The create callback runs before the instance is published and before application is set,
        // so it sees null for both, even from another thread. The init callback runs afterwards,
        // with application set.
        MixCoreApi first = MixCoreManager.createInstance(app, 3,
                api -> calls.add("created " + ((MixCoreImpl) api).application
                        + ", another thread sees " + CompletableFuture.supplyAsync(() -> MixCoreManager.instance).join()),
                api -> calls.add("initialized " + (((MixCoreImpl) api).application == app)));
        assertEquals(List.of("created null, another thread sees null", "initialized true"), calls);
        assertEquals(3, ((MixCoreImpl) first).getAdType());

        // A second createInstance returns the first object and runs no callback, whatever ad type
        // it asks for.
        MixCoreApi again = MixCoreManager.createInstance(app, 2, api -> calls.add("again"), null);
        assertSame(first, again);
        // initFromAssets also returns the existing instance instead of reading an asset; calls
        // still holds just two entries.
        assertSame(first, MixCoreManager.initFromAssets(app));
        assertEquals(2, calls.size());

        MixCoreManager.instance = null;
        // Once the instance is cleared, initFromAssets must read its asset; with none, it throws
        // this message with an IOException cause.
        RuntimeException e = assertThrows(RuntimeException.class, () -> MixCoreManager.initFromAssets(app));
        assertEquals("MixCoreConfigures not found.", e.getMessage());
        assertTrue(e.getCause() instanceof IOException);

        assertThrows(MixCoreRuntimeException.class, () -> MixCoreSession.requireInstance(activity));
        assertSame(activity, MixCoreSession.requireInstance(context).getActivity());
    }
}
