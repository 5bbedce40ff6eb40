/*
 * Interface the app uses to drive the ad layer: lifecycle forwarding, settings and remote
 * parameters, and load or show requests for each ad kind. MixCoreImpl implements it by delegating
 * to a selected adapter.
 */
package com.ixtafen.quantum.mixcore.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 广告聚合SDK核心功能API接口定义
 */
public interface MixCoreApi {

    /**
     * MixCoreImpl keeps this Application so that getApplication can return it without falling back
     * to a reflective lookup.
     */
    void initialize(@NonNull Application application);

    void onActivityCreated(@NonNull Activity activity);

    void onActivityDestroyed(@NonNull Activity activity);

    void onStart(@NonNull Activity activity);

    void onResume(@NonNull Activity activity);

    @NonNull
    MixCoreSettings getSettings();

    /**
     * In MixCoreImpl, a blank value counts as enabled for the boolean switches and leaves the
     * interval unchanged.
     */
    @NonNull
    String getOnlineParam(@NonNull String key);

    /**
     * 自动加载
     */
    void prepareAds(@NonNull Context context);

    /**
     * 创建包装后的上下文
     */
    @NonNull
    Context createContext(@NonNull Context base, @NonNull Activity activity, @NonNull MixCoreConfig config);

    /**
     * 获取当前的 Application 对象
     */
    @NonNull
    Application getApplication();

    /**
     * 展示开屏广告
     */
    boolean showSplash(@NonNull Context context);

    /**
     * 展示条幅广告
     */
    int showBannerAd(@NonNull Context context, @NonNull ViewGroup container, boolean meetsConditions);

    /**
     * 展示插页广告
     */
    boolean showInterstitialAd(@NonNull Context context);

    /**
     * 插页广告展示
     * @param context 上下文，以当前上下文判断能不能展示
     * @param meetsConditions 是否满足展示条件
     */
    boolean showInterstitial(@NonNull Context context, boolean meetsConditions);

    /**
     * 预加载激励视频广告
     */
    void preloadRewardedVideo(@NonNull Context context);

    /**
     * 展示激励视频广告
     */
    boolean showRewardedVideo(@NonNull Context context);

    /**
     * 加载原生广告
     */
    void showNativeAd(@NonNull Context context, @NonNull SimpleResultCallback callback, @Nullable ResultCallback onLoad);

    /**
     * MixCoreImpl consults this before splash, interstitial and rewarded requests when the
     * settings' check flag is on.
     */
    boolean isAdShowing();
}
