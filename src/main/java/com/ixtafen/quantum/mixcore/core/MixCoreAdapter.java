/*
 * Base class that each ad network adapter extends. MixCoreImpl creates one per mediator type,
 * applies its own switches and checks, and only then calls the load and show methods here, passing
 * the session read from the wrapped context. The adapter also receives activity lifecycle calls,
 * exposes its settings type through getSettings, and resolves remote parameters from those
 * settings.
 */
package com.ixtafen.quantum.mixcore.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import java.lang.ref.WeakReference;

import events.AdLoadCallback;
import app.ui.ActivityCallbacks;
import app.ui.AdUtils;

public abstract class MixCoreAdapter<TSettings extends MixCoreSettings> {
    public final MixCoreApi core;
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    // 当前 Activity 的弱引用
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    @Nullable
    public WeakReference<Activity> activityRef;

    public MixCoreAdapter(MixCoreApi core) {
        this.core = core;
    }

    public abstract boolean loadSplash(@NonNull MixCoreSession coreContext, @NonNull Context context);

    public abstract boolean loadRewardedVideo(@NonNull MixCoreSession coreContext, @NonNull Context context);

    public abstract boolean showInterstitial(@NonNull MixCoreSession coreContext, @NonNull Context context, boolean meetsConditions);

    public abstract void preloadAd(@NonNull MixCoreSession coreContext, @NonNull Context context, boolean isPreload);

    public abstract void initialize(@NonNull Application application);

    public abstract Context createContext(@NonNull Context base, @NonNull Activity activity, @NonNull MixCoreConfig config);

    public abstract void onActivityCreated(@NonNull Activity activity);

    public abstract void onActivityDestroyed(@NonNull Activity activity);

    public abstract void onActivityStarted(@NonNull Activity activity);

    public abstract void onActivityResumed(@NonNull Activity activity);

    /**
     * MixCoreImpl treats a positive return as a shown banner and then fires the action callbacks;
     * zero means nothing was shown.
     */
    public abstract int showBannerAd(@NonNull MixCoreSession coreContext, @NonNull Context context,
                               @NonNull ViewGroup container, boolean meetsConditions, @Nullable AdLoadCallback callback);

    public abstract boolean loadRewardedVideoAd(@NonNull MixCoreSession coreContext, @NonNull Context context,
                                      boolean meetsConditions,
                                      @Nullable AdLoadCallback callback);

    public abstract boolean showNativeAd(@NonNull MixCoreSession coreContext, @NonNull Context context, @NonNull SimpleResultCallback callback,
                           @Nullable ResultCallback onLoad);

    public abstract boolean isAdShowing();

    /**
     * The value drives the debug mode in MixCoreImpl.initialize: 1, 3 and 5 select mode 1, while
     * 0, 2 and 4 select mode 2.
     */
    public abstract int getAdType();

    @NonNull
    public abstract TSettings getSettings();

    /**
     * Builds the context through MixCoreSession.wrapContext and, only when crash reporting is
     * enabled in the config, also registers activity callbacks for this activity against the core.
     */
    @NonNull
    public final Context wrapContext(@NonNull Context base, @NonNull Activity activity, @NonNull MixCoreConfig config) {
        Context context = MixCoreSession.wrapContext(base, activity, config);
        if (config.isCrashReporting()) {
            ActivityCallbacks.registerCallbacks(core, activity);
        }
        return context;
    }

    @NonNull
    public final MixCoreApi getCore() {
        return core;
    }

    @NonNull
    public final Handler getHandler() {
        return handler;
    }

    /**
     * Looks the key up in this adapter's current settings via AdUtils.getConfigString.
     */
    @NonNull
    public String getOnlineParam(@NonNull String key) {
        return AdUtils.getConfigString(getSettings(), key);
    }
}
