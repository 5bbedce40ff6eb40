/*
 * Implements the ad API by choosing one adapter from the mediator number at construction and
 * forwarding calls to it. Every ad request first checks a settings switch. Splash, interstitial
 * and rewarded requests also stop when the check flag is set and an ad is showing, and then every
 * predicate callback must accept an ad kind code. Successful native, banner and rewarded loads
 * fire the action callbacks with the same codes. On each resume, the adapter gets the current
 * activity, and the switches and interval may be refreshed from remote parameters at most once
 * every 30 seconds.
 */
package com.ixtafen.quantum.mixcore.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtafen.quantum.mixcore.admob.MixCoreAdmobImpl;
import com.ixtafen.quantum.mixcore.huawei.MixCoreHuaweiImpl;
import com.ixtafen.quantum.mixcore.sdk.MixCoreSDKImpl;
import com.ixtafen.quantum.mixcore.topon.MixCoreTopOnImpl;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Objects;

import events.AdLoadCallback;
import ads.max.MaxMediationAdapter;
import app.ui.AdUtils;

final class MixCoreImpl implements MixCoreApi {

    public MixCoreAdapter<?> adapter;
    /**
     * Time of the last online parameter refresh in ms; starting at 0 lets the first refresh go
     * through.
     */
    public long lastOnlineParamTime = 0L;
    /**
     * Set by initialize, or lazily by getApplication through the reflective lookup.
     */
    public Application application;

    public MixCoreImpl(int adType) {
        init(adType);
    }

    /**
     * Mediator values 2 through 5 each select their own adapter class; any other value, including
     * 0 and 1, falls back to MixCoreSDKImpl.
     */
    @Keep
    private void init(int mediator) {
        switch (mediator) {
            case 2 -> adapter = new MixCoreHuaweiImpl(this);
            case 3 -> adapter = new MaxMediationAdapter(this);
            case 4 -> adapter = new MixCoreTopOnImpl(this);
            case 5 -> adapter = new MixCoreAdmobImpl(this);
            default -> adapter = new MixCoreSDKImpl(this);
        }
    }

    /**
     * Reads the process Application through
     * ActivityThread.currentActivityThread().getApplication() by reflection. Any failure is
     * printed and null is returned, which getApplication then turns into a NullPointerException.
     */
    @SuppressLint("PrivateApi")
    @Nullable
    public static Application currentApplication() {
        Application application = null;
        try {
            Class<?> atClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThreadMethod = atClass.getMethod("currentActivityThread");
            Object currentActivityThread = currentActivityThreadMethod.invoke(null);
            Method getApplicationMethod = atClass.getMethod("getApplication");
            application = (Application) getApplicationMethod.invoke(currentActivityThread);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return application;
    }

    /**
     * Trims the value and sets it as the interval; a blank or non-integer value leaves the
     * interval unchanged, so " 45 " sets 45 while "abc" does nothing.
     */
    public static void parseIntParam(@NonNull MixCoreSettings config, @NonNull String value) {
        value = value.trim();
        if (value.isEmpty()) return;
        try {
            config.setInterval(Integer.parseInt(value));
        } catch (Exception ignored) {
        }
    }

    /**
     * A blank value yields true, so an absent parameter keeps the feature on. Otherwise only a few
     * exact lowercase tokens such as "1" or "true" count, and "TRUE" or "yes" yield false.
     */
    public static boolean parseBoolParam(@NonNull String value) {
        value = value.trim();
        if (value.isEmpty()) return true;
        return value.equals("1") || value.equals("true") || value.equals("ture");
    }

    /**
     * Shared destroy callbacks are dispatched before the adapter handles the activity, the reverse
     * of the order used in onActivityCreated.
     */
    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        Objects.requireNonNull(activity);
        AdUtils.dispatchDestroyed(this, activity);
        adapter.onActivityDestroyed(activity);
    }

    @Override
    public void prepareAds(@NonNull Context context) {
        Objects.requireNonNull(context);
        MixCoreSession coreContext = MixCoreSession.requireInstance(context);
        adapter.preloadAd(coreContext, context, false);
    }

    @Override
    @NonNull
    public Context createContext(@NonNull Context base, @NonNull Activity activity, @NonNull MixCoreConfig config) {
        Objects.requireNonNull(base);
        Objects.requireNonNull(activity);
        Objects.requireNonNull(config);
        return adapter.createContext(base, activity, config);
    }

    /**
     * Fails fast in order: its settings switch, then the showing check when the check flag is set,
     * then every predicate callback must accept ad kind code 2. Only then does the adapter decide.
     */
    @Override
    public boolean showInterstitial(@NonNull Context context, boolean meetsConditions) {
        Objects.requireNonNull(context);
        MixCoreSettings settings = adapter.getSettings();
        if (!settings.isVideoEnabled()) {
            return false;
        }
        if (settings.isCheckEnabled() && adapter.isAdShowing()) {
            return false;
        }
        MixCoreSession coreContext = MixCoreSession.requireInstance(context);
        if (!AdUtils.allAccept(settings.getPredicateCallbacks(), this, 2, coreContext, context)) {
            return false;
        }
        return adapter.showInterstitial(coreContext, context, meetsConditions);
    }

    /**
     * Stores the application and lets the adapter initialize. Then, only when isDeoParam holds and
     * getOlParam is 2, it sets the debug mode from the ad type and applies it.
     */
    @Override
    public void initialize(@NonNull Application application) {
        Objects.requireNonNull(application);
        this.application = application;
        adapter.initialize(application);

        MixCoreSettings settings = adapter.getSettings();
        if (settings.isDeoParam()) {
            if (settings.getOlParam() == 2) {
                switch (getAdType()) {
                    // Ad types outside 0 to 5 set no mode, but apply still runs.
                    case 1, 3, 5 -> AdDebugConfig.setMode(1);
                    case 0, 2, 4 -> AdDebugConfig.setMode(2);
                }
                AdDebugConfig.apply();
            }
        }
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity) {
        Objects.requireNonNull(activity);
        adapter.onActivityCreated(activity);
        AdUtils.dispatchCreated(this, activity);
    }

    /**
     * Same gate as showInterstitial, with the predicates asked about ad kind code 1 before the
     * adapter loads the rewarded video.
     */
    @Override
    public boolean showRewardedVideo(@NonNull Context context) {
        Objects.requireNonNull(context);
        MixCoreSettings settings = adapter.getSettings();
        if (!settings.isInterstitialEnabled()) {
            return false;
        }
        if (settings.isCheckEnabled() && adapter.isAdShowing()) {
            return false;
        }
        MixCoreSession coreContext = MixCoreSession.requireInstance(context);
        if (!AdUtils.allAccept(settings.getPredicateCallbacks(), this, 1, coreContext, context)) {
            return false;
        }
        return adapter.loadRewardedVideo(coreContext, context);
    }

    /**
     * Falls back to the reflective lookup when initialize has not run, and throws if that lookup
     * also yields null.
     */
    @Override
    @NonNull
    public Application getApplication() {
        if (application == null) {
            application = currentApplication();
            Objects.requireNonNull(application);
        }
        return application;
    }

    /**
     * Same gate, with ad kind code 0, before the adapter loads the splash.
     */
    @Override
    public boolean showSplash(@NonNull Context context) {
        Objects.requireNonNull(context);
        MixCoreSettings settings = adapter.getSettings();
        if (!settings.isBannerEnabled()) {
            return false;
        }
        if (settings.isCheckEnabled() && adapter.isAdShowing()) {
            return false;
        }
        MixCoreSession coreContext = MixCoreSession.requireInstance(context);
        if (!AdUtils.allAccept(settings.getPredicateCallbacks(), this, 0, coreContext, context)) {
            return false;
        }
        return adapter.loadSplash(coreContext, context);
    }

    /**
     * No showing check or predicates here; when the adapter reports success, the action callbacks
     * fire with code 2 and the session's activity.
     */
    @Override
    public void showNativeAd(@NonNull Context context, @NonNull SimpleResultCallback callback, @Nullable ResultCallback onLoad) {
        Objects.requireNonNull(context);
        Objects.requireNonNull(callback);
        MixCoreSettings settings = adapter.getSettings();
        if (!settings.isVideoEnabled()) {
            return;
        }
        MixCoreSession coreContext = MixCoreSession.requireInstance(context);
        boolean success = adapter.showNativeAd(coreContext, context, callback, onLoad);
        if (success) {
            AdUtils.dispatchAll(settings.getActionCallbacks(), this, 2, coreContext, coreContext.getActivity());
        }
    }

    @Override
    public void onStart(@NonNull Activity activity) {
        Objects.requireNonNull(activity);
        adapter.onActivityStarted(activity);
        AdUtils.dispatchStarted(this, activity);
    }

    @Override
    public void onResume(@NonNull Activity activity) {
        Objects.requireNonNull(activity);
        // The adapter's activity reference is replaced before its own resume hook, so the adapter
        // sees the current activity.
        adapter.activityRef = new WeakReference<>(activity);
        adapter.onActivityResumed(activity);
        AdUtils.dispatchResumed(this, activity);
        // 仅在开启动态参数控制时才需要刷新
        MixCoreSettings settings = adapter.getSettings();
        if (settings.isDeoParam() && settings.isEolEnabled()) {
            applyOnlineParameters(settings);
        }
    }

    /**
     * Refreshes at most once per 30000 ms, whichever way the clock moved. A refresh at t=0 blocks
     * calls until t=30000, so a call at t=20000 returns early and one at t=35000 runs. The time is
     * stored before any parameter is read.
     */
    public final void applyOnlineParameters(MixCoreSettings settings) {
        // 防抖
        long currentTime = System.currentTimeMillis();
        if (Math.abs(currentTime - lastOnlineParamTime) < 30000) {
            return;
        }
        lastOnlineParamTime = currentTime;
        if (settings.isDebugEnabled()) {
            Log.i("MixCore", "applyOnlineParameterControl");
        }

        // Each switch goes through parseBoolParam, so a blank remote value turns that feature on
        // rather than off.
        final String videoSwitch = adapter.getOnlineParam("ew_video_switch");
        settings.setVideoEnabled(parseBoolParam(videoSwitch));
        if (settings.isDebugEnabled()) {
            Log.i("MixCore", "Online param (ew_video_switch): " + videoSwitch);
        }

        final String interstitialSwitch = adapter.getOnlineParam("ew_interstitial_switch");
        settings.setInterstitialEnabled(parseBoolParam(interstitialSwitch));
        if (settings.isDebugEnabled()) {
            Log.i("MixCore", "Online param (ew_interstitial_switch): " + interstitialSwitch);
        }

        final String bannerSwitch = adapter.getOnlineParam("ew_banner_switch");
        settings.setBannerEnabled(parseBoolParam(bannerSwitch));
        if (settings.isDebugEnabled()) {
            Log.i("MixCore", "Online param (ew_banner_switch): " + bannerSwitch);
        }

        // Only this value feeds the interval, via parseIntParam.
        final String interstitialTimeLimit = adapter.getOnlineParam("ew_interstitial_time_limited");
        parseIntParam(settings, interstitialTimeLimit);
        if (settings.isDebugEnabled()) {
            Log.i("MixCore", "Online param (ew_interstitial_time_limited): " + interstitialTimeLimit);
        }
    }

    /**
     * Returns 0 without calling the adapter when the banner switch is off. Otherwise it returns
     * the adapter's value and fires the action callbacks with code 0 when that value is positive.
     */
    public int showBannerAd(@NonNull Context context, @NonNull ViewGroup container,
                            boolean meetsConditions, @Nullable AdLoadCallback callback) {
        Objects.requireNonNull(context);
        Objects.requireNonNull(container);
        MixCoreSettings settings = adapter.getSettings();
        if (!settings.isBannerEnabled()) {
            return 0;
        }
        MixCoreSession coreContext = MixCoreSession.requireInstance(context);
        final int result = adapter.showBannerAd(coreContext, context, container, meetsConditions, callback);
        if (result > 0) {
            AdUtils.dispatchAll(settings.getActionCallbacks(), this, 0, coreContext, coreContext.getActivity());
        }
        return result;
    }

    /**
     * Gated only by its switch; on success the action callbacks fire with code 1.
     */
    public void loadRewardedVideo(@NonNull Context context, boolean meetsConditions, @Nullable AdLoadCallback callback) {
        Objects.requireNonNull(context);
        MixCoreSettings settings = adapter.getSettings();
        if (!settings.isInterstitialEnabled()) {
            return;
        }
        MixCoreSession coreContext = MixCoreSession.requireInstance(context);
        boolean success = adapter.loadRewardedVideoAd(coreContext, context, meetsConditions, callback);
        if (success) {
            AdUtils.dispatchAll(settings.getActionCallbacks(), this, 1, coreContext, coreContext.getActivity());
        }
    }

    /**
     * Interstitial request with meetsConditions set to false.
     */
    @Override
    public boolean showInterstitialAd(@NonNull Context context) {
        return showInterstitial(context, false);
    }

    @Override
    @NonNull
    public MixCoreSettings getSettings() {
        return adapter.getSettings();
    }

    @Override
    @NonNull
    public String getOnlineParam(@NonNull String key) {
        return adapter.getOnlineParam(key);
    }

    @Override
    public void preloadRewardedVideo(@NonNull Context context) {
        loadRewardedVideo(context, false, null);
    }

    @Override
    public boolean isAdShowing() {
        return adapter.isAdShowing();
    }

    /**
     * Banner request with no load callback.
     */
    @Override
    public int showBannerAd(@NonNull Context context, @NonNull ViewGroup container, boolean meetsConditions) {
        return showBannerAd(context, container, meetsConditions, null);
    }

    public int getAdType() {
        return adapter.getAdType();
    }
}
