// Stand-in for MixCore's own-SDK adapter (its ad network is not served): no ad ever (false, 0); lifecycle hooks do nothing.
package com.ixtafen.quantum.mixcore.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.ViewGroup;

import com.ixtafen.quantum.mixcore.core.MixCoreAdapter;
import com.ixtafen.quantum.mixcore.core.MixCoreApi;
import com.ixtafen.quantum.mixcore.core.MixCoreConfig;
import com.ixtafen.quantum.mixcore.core.MixCoreSession;
import com.ixtafen.quantum.mixcore.core.MixCoreSettings;
import com.ixtafen.quantum.mixcore.core.ResultCallback;
import com.ixtafen.quantum.mixcore.core.SimpleResultCallback;

import java.util.Map;

import events.AdLoadCallback;

public class MixCoreSDKImpl extends MixCoreAdapter<MixCoreSettings> {
    private final MixCoreSettings settings = new MixCoreSettings() {
        @Override
        public void applyParams(Map<String, Object> params, boolean isRemote) {
        }
    };

    public MixCoreSDKImpl(MixCoreApi core) {
        super(core);
    }

    @Override
    public int getAdType() {
        return 0;
    }

    @Override
    public MixCoreSettings getSettings() {
        return settings;
    }

    @Override
    public Context createContext(Context base, Activity activity, MixCoreConfig config) {
        return wrapContext(base, activity, config);
    }

    @Override
    public boolean loadSplash(MixCoreSession coreContext, Context context) {
        return false;
    }

    @Override
    public boolean loadRewardedVideo(MixCoreSession coreContext, Context context) {
        return false;
    }

    @Override
    public boolean showInterstitial(MixCoreSession coreContext, Context context, boolean meetsConditions) {
        return false;
    }

    @Override
    public int showBannerAd(MixCoreSession coreContext, Context context, ViewGroup container, boolean meetsConditions, AdLoadCallback callback) {
        return 0;
    }

    @Override
    public boolean loadRewardedVideoAd(MixCoreSession coreContext, Context context, boolean meetsConditions, AdLoadCallback callback) {
        return false;
    }

    @Override
    public boolean showNativeAd(MixCoreSession coreContext, Context context, SimpleResultCallback callback, ResultCallback onLoad) {
        return false;
    }

    @Override
    public boolean isAdShowing() {
        return false;
    }

    @Override
    public void preloadAd(MixCoreSession coreContext, Context context, boolean isPreload) {
    }

    @Override
    public void initialize(Application application) {
    }

    @Override
    public void onActivityCreated(Activity activity) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }
}
