/*
 * Connects the AppLovin MAX SDK to the MixCore adapter hooks, which the core calls per activity
 * session. Each entry point first calls initSdk, so the SDKs start on whichever call comes first.
 * Banner and interstitial controllers live in each session's extras registry under the keys "BS"
 * and "IS": createContext registers the banner one, getInterstitial creates the interstitial one
 * lazily, and onActivityDestroyed destroys both. One MaxRewardedListener owns a single rewarded ad
 * for all sessions, and the activities set of live sessions is what that listener reads. Events
 * reach the configured AdsListener through notifyAdListener.
 */
package ads.max;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArraySet;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.ixtafen.quantum.mixcore.core.AdUnitIds;
import com.ixtafen.quantum.mixcore.core.MixCoreAdapter;
import com.ixtafen.quantum.mixcore.core.MixCoreApi;
import com.ixtafen.quantum.mixcore.core.MixCoreConfig;
import com.ixtafen.quantum.mixcore.core.MixCoreSession;
import com.ixtafen.quantum.mixcore.core.ResultCallback;
import com.ixtafen.quantum.mixcore.core.SimpleResultCallback;
import com.ixtafen.quantum.mixcore.core.listener.AdsListener;

import java.util.Map;
import java.util.Objects;

import ads.AdNetworks;
import ads.BigoAdsInitializer;
import app.ui.LifecycleRegistry;
import events.AdLoadCallback;
import util.GroupUtils;

public class MaxMediationAdapter extends MixCoreAdapter<MaxAdConfig> {
  /**
   * Holds the unit ids, the listener and the started and initialized flags that initSdk and
   * initialize guard on. getSettings returns it.
   */
  public final MaxAdConfig settings = new MaxAdConfig();
  /**
   * Sessions are added in onActivityCreated and removed in onActivityDestroyed. The rewarded
   * listener passes this set to AdUtils.setAllPaused when a rewarded ad loads or fails.
   */
  public final ArraySet<MixCoreSession> activities = new ArraySet<>();
  /**
   * There is one listener per adapter, so every session shares the same rewarded ad. Methods below
   * move it to the current activity with updateActivity before use.
   */
  public final MaxRewardedListener rewardedListener = new MaxRewardedListener(this);
  @Nullable
  public AdLoadCallback callback;

  public MaxMediationAdapter(MixCoreApi api) {
    super(api);
  }

  /**
   * BANNER and LEADER both map to "banner", and REWARDED and REWARDED_INTERSTITIAL both map to
   * "video". Any format not listed, null included, gives "other".
   */
  public static String formatName(MaxAdFormat format) {
    if (format == MaxAdFormat.BANNER || format == MaxAdFormat.LEADER) {
      return "banner";
    } else if (format == MaxAdFormat.INTERSTITIAL) {
      return "interstitial";
    } else if (format == MaxAdFormat.REWARDED || format == MaxAdFormat.REWARDED_INTERSTITIAL) {
      return "video";
    } else if (format == MaxAdFormat.NATIVE) {
      return "native";
    } else {
      return "other";
    }
  }

  /**
   * Does nothing when no AdsListener is set. The type picks the unit id: 0 is banner, 1 is
   * interstitial and 2 is rewarded, and any other value gives "Unknown". The network falls back to
   * "max" when there is no ad or it has no network name. For example, the rewarded listener's load
   * success passes type 2 with event 1, so the info carries getRewardUnitId().
   */
  public void notifyAdListener(int type, int event, @Nullable MaxAd maxAd, @Nullable Exception e) {
    AdsListener adsListener = settings.getAdsListener();
    if (adsListener == null) {
      return;
    }
    String id;
    switch (type) {
      case 0:
        id = settings.getBannerUnitId();
        break;
      case 1:
        id = settings.getInterstitialUnitId();
        break;
      case 2:
        id = settings.getRewardUnitId();
        break;
      default:
        id = "Unknown";
        break;
    }
    AdsListener.AdsInfo info = new AdsListener.AdsInfo(core, type, event, maxAd != null && maxAd.getNetworkName() != null ? maxAd.getNetworkName() : "max", id, e, maxAd);
    adsListener.onAdsEvent(info);
  }

  @Override
  public boolean loadSplash(@NonNull MixCoreSession session, @NonNull Context context) {
    return true;
  }

  @Override
  public boolean loadRewardedVideo(@NonNull MixCoreSession session, @NonNull Context context) {
    // Reports whether this session's interstitial controller can show. It returns false when
    // getInterstitial gives null because the activity is finishing.
    initSdk(session.getActivity());
    InterstitialAdController c = getInterstitial(session);
    if (c == null) {
      return false;
    }
    return c.canShow(session);
  }

  @Override
  public boolean isAdShowing() {
    return false;
  }

  @Override
  public void onActivityResumed(@NonNull Activity activity) {

  }

  @Override
  public void onActivityStarted(@NonNull Activity activity) {

  }

  @Override
  public boolean showNativeAd(@NonNull MixCoreSession session, @NonNull Context context, @NonNull SimpleResultCallback simpleCallback, @Nullable ResultCallback resultCallback) {
    // Shows the shared rewarded ad through rewardedListener. It returns false when no ad is ready
    // yet.
    initSdk(session.getActivity());
    return rewardedListener.showAd(session, simpleCallback, resultCallback);
  }

  @Override
  public boolean showInterstitial(@NonNull MixCoreSession session, @NonNull Context context, boolean preload) {
    initSdk(session.getActivity());
    // Moves the shared rewarded ad to this session's activity before the readiness check. The
    // first call creates the ad and starts its load, and preload asks for a reload when it is not
    // ready.
    MaxRewardedAd.updateActivity(session.getActivity());
    return rewardedListener.isAdReady(session, preload);
  }

  @Nullable
  public final InterstitialAdController getInterstitial(MixCoreSession session) {
    // A finishing activity gets no controller, so none is registered on a session that is about to
    // be destroyed.
    if (session.getActivity().isFinishing()) {
      return null;
    }
    LifecycleRegistry extras = session.getExtras();
    // Built once per session and then reused. Registering it with the session's extras ties it to
    // the session, and onActivityDestroyed destroys it there.
    InterstitialAdController controller = (InterstitialAdController) extras.find("IS");
    if (controller == null) {
      controller = new InterstitialAdController(this);
      extras.register("IS", controller, session);
    }
    return controller;
  }

  @Override
  public void preloadAd(@NonNull MixCoreSession session, @NonNull Context context, boolean preload) {
    initSdk(session.getActivity());
    // The banner controller exists only if createContext ran for this session. Without it, the
    // call returns quietly.
    BannerAdController c = (BannerAdController) session.getExtras().find("BS");
    if (c == null) {
      return;
    }
    c.hide(preload);
  }

  @Override
  @NonNull
  public MaxAdConfig getSettings() {
    return settings;
  }

  @Override
  public void initialize(@NonNull Application application) {
    // Runs once per adapter. Whether initSdk runs now depends on isInitEnabled(); if it does not,
    // the first ad call starts the SDKs through initSdk.
    if (settings.initialized) {
      return;
    }
    settings.initialized = true;
    if (!settings.isInitEnabled()) {
      initSdk(application);
    }
  }

  /**
   * Starts the ad SDKs once per adapter. settings.started is the done flag. It is checked
   * without the lock as a fast path and again inside it. It is set before any network init, so
   * concurrent or later calls return at once.
   */
  public final void initSdk(@NonNull Context context) {
    if (settings.started) {
      return;
    }
    synchronized (this) {
      if (settings.started) {
        return;
      }
      settings.started = true;
      // Other networks start before the MAX SDK: BigoAdsInitializer when a bigoId is set, and
      // AdNetworks when appId is not empty.
      if (settings.bigoId != null) {
        if (settings.isDebugLogging()) {
          Log.i("MixCore", "Init Bigo");
        }
        BigoAdsInitializer.initialize(context, settings.bigoId, "ApplovinMax", settings.isDebugLogging(), null);
      }
      if (!TextUtils.isEmpty(settings.appId)) {
        if (settings.isDebugLogging()) {
          Log.i("MixCore", "Init Amazon.");
        }
        AdNetworks.initialize(context, settings.appId);
      }

      // Selective init applies only when the ad unit map has an entry for the current group. For
      // example, a map with key "A" and group "A" stores those ids in settings.unitIds and passes
      // them to the SDK. Group "B", or a null map, uses the default SDK instance.
      Map<String, AdUnitIds> units = settings.getAdUnits();
      AppLovinSdk appLovinSdk;
      if (units == null) {
        appLovinSdk = AppLovinSdk.getInstance(context);
      } else {
        String group = GroupUtils.getGroup(context);
        AdUnitIds unitIds = units.get(group);
        if (unitIds == null) {
          appLovinSdk = AppLovinSdk.getInstance(context);
        } else {
          settings.unitIds = unitIds;
          AppLovinSdkSettings sdkSettings = new AppLovinSdkSettings(context);
          sdkSettings.setInitializationAdUnitIds(unitIds.getIds());
          appLovinSdk = AppLovinSdk.getInstance(sdkSettings, context);
          if (getSettings().isDebugLogging()) {
            Log.i("MixCore", "Selective init mode, current group: " + group + ".");
          }
        }
      }
      // The mediation provider is set on the instance before initializeSdk starts it.
      // onSdkInitialized only logs.
      appLovinSdk.setMediationProvider("max");
      appLovinSdk.initializeSdk(MaxMediationAdapter::onSdkInitialized);
    }
  }

  public static void onSdkInitialized(AppLovinSdkConfiguration configuration) {
    Log.d("MixCore", "AppLovinSdk initialized.");
  }

  @Override
  public int getAdType() {
    return 3;
  }

  @Override
  public void onActivityCreated(@NonNull Activity activity) {
    // requireInstance throws if the activity has no session. The ArraySet holds each session once,
    // however often this runs.
    MixCoreSession session = MixCoreSession.requireInstance(activity);
    initSdk(activity);
    MixCoreConfig config = session.getConfig();

    if (config.isAdsEnabled()) {
      // Creates this session's interstitial controller early when ads are enabled, rather than on
      // first use.
      getInterstitial(session);
    }
    if (config.isTestMode()) {
      // In test mode the shared rewarded ad is created and starts loading as the first activity is
      // created.
      rewardedListener.ensureRewardedAd(activity);
    }
    activities.add(session);
  }

  @Override
  public void onActivityDestroyed(@NonNull Activity activity) {
    MixCoreSession session = MixCoreSession.findInstance(Objects.requireNonNull(activity));
    if (session == null) {
      return;
    }
    // Destroys the controllers registered in the session's extras, banner and interstitial
    // included. Then the session is dropped so the rewarded listener no longer touches it.
    session.getExtras().destroy();
    activities.remove(session);
  }

  @Override
  @NonNull
  public Context createContext(@NonNull Context baseContext, @NonNull Activity activity, @NonNull MixCoreConfig config) {
    // The wrapped context must carry a session, or requireNonNull throws. Registering "BS" here is
    // what later lets showBannerAd and preloadAd find the banner controller.
    Context context = wrapContext(baseContext, activity, config);
    MixCoreSession session = MixCoreSession.findInstance(context);
    Objects.requireNonNull(session);
    LifecycleRegistry extras = session.getExtras();
    extras.register("BS", new BannerAdController(this), session);
    return context;
  }

  @Override
  public int showBannerAd(@NonNull MixCoreSession session, @NonNull Context context, @NonNull ViewGroup container, boolean preload, @Nullable AdLoadCallback callback) {
    initSdk(session.getActivity());
    // Throws if createContext did not register a banner controller for this session.
    BannerAdController c = (BannerAdController) Objects.requireNonNull(session.getExtras().find("BS"));
    return c.show(session, session.getActivity(), container, preload, callback);
  }

  @Override
  public boolean loadRewardedVideoAd(@NonNull MixCoreSession session, @NonNull Context context, boolean preload, @Nullable AdLoadCallback callback) {
    initSdk(session.getActivity());
    // Unlike loadRewardedVideo, a finishing activity here raises IllegalStateException instead of
    // returning false.
    InterstitialAdController c = getInterstitial(session);
    if (c == null) {
      throw new IllegalStateException("Activity is finished.");
    }
    return c.show(session, preload, callback);
  }

}
