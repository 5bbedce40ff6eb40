/*
 * Bridges the Flutter method channel "com.ew.app.AppUtils" to native actions on the host activity.
 * create builds the channel and registers the new instance as its handler, and onMethodCall then
 * sends each incoming name to an ad-list fetch, page navigation, analytics reporting, the
 * user-type lookup or app exit. The analytics handlers check that the arguments are a Map, then
 * post the MobclickAgent report to AndroidScheduler, where it is dropped if the activity is
 * finishing. notifyCheckIn calls into Dart the other way, through the same channel.
 */
package com.cyroren.piano.android.app;

import android.app.Activity;
import android.util.Log;

import androidx.annotation.NonNull;

import com.cyroren.piano.android.core.App;
import com.cyroren.piano.android.ui.activity.EulaActivity;
import com.cyroren.piano.android.ui.activity.MainActivity;
import com.ixtafen.nativead.AdApp;
import com.umeng.analytics.MobclickAgent;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.limeice.common.base.AndroidScheduler;

import support.PageNavigator;
import support.StorePage;

import startup.ActivityInitializer;

public final class AppUtils implements MethodChannel.MethodCallHandler {
    public final MethodChannel channel;
    public final Activity activity;
    public AppUtils(Activity context, MethodChannel channel) {
        this.activity = context;
        this.channel = channel;
        ActivityInitializer.init(context);
    }

    /**
     * Registering the handler after construction means ActivityInitializer.init has already run
     * before any Dart call can arrive on this channel.
     */
    public static AppUtils create(@NonNull MainActivity activity, @NonNull BinaryMessenger messenger) {
        MethodChannel channel = new MethodChannel(messenger, "com.ew.app.AppUtils");
        AppUtils utils = new AppUtils(activity, channel);
        channel.setMethodCallHandler(utils);
        return utils;
    }

    /**
     * Notify Method -- Check In
     */
    public void notifyCheckIn() {
        // Passes no arguments and no result callback, so any reply from the Dart side is ignored.
        channel.invokeMethod("checkIn", null);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        switch (call.method) {
            case "fetchNativeADs":
                fetchNativeAds(result);
                break;
            case "gotoPage":
                // A missing argument becomes 0, which gotoPage does not map, so the caller gets an
                // error reply rather than a crash.
                Integer page = call.arguments();
                gotoPage(page == null ? 0 : page, result);
                break;
            case "umMusicAnalyse":
                handleMusicEvent(call);
                // Replies at once, before the posted report runs and even when the arguments were
                // not a Map and nothing was reported.
                result.success(null);
                break;
            case "umFinishEvent":
                handleFinishEvent(call);
                result.success(null);
                break;
            case "umCheckInEvent":
                handleCheckInEvent(call);
                result.success(null);
                break;
            case "userType": {
                result.success(App.Companion.getInst().getUserType());
                break;
            }
            case "test": {
                result.success(null);
                break;
            }
            case "exitApp":
                // System.exit ends the process right after finish, so this call never gets a
                // reply.
                activity.finish();
                System.exit(0);
                break;
            default:
                result.notImplemented();
        }
    }

    public final void fetchNativeAds(MethodChannel.Result result) {
        List<AdApp> ads = AdApp.loadDefaultAds(activity);
        // A null or empty ad list is answered with null, not an empty list, so Dart must handle
        // both shapes.
        if(ads == null || ads.isEmpty()) {
            result.success(null);
            return;
        }

        List<Object> adsData = new ArrayList<>();
        try {
            for(AdApp ad: ads) {
                // Only list ads with a title are sent; pkg and imageUrl are copied as they are and
                // may be null.
                if(ad.listAd && ad.title != null) {
                    adsData.add(new HashMap<String, Object>() {{
                        put("title", ad.title);
                        put("pkg", ad.pkg);
                        put("imageUrl", ad.imageUrl);
                        put("weight", ad.weight);
                    }});
                }
            }
        }finally {
            // Running in finally means Dart still gets a reply if building an entry throws,
            // holding the entries collected up to that point.
            result.success(adsData);
        }
    }

    public final void gotoPage(int page, MethodChannel.Result result) {
        // Page codes: 1 terms of service, 2 privacy policy, 3 PageNavigator, 4 the store page for
        // this app's own package; any other value, such as the 0 from a missing argument, is
        // answered with an error.
        switch (page) {
            case 1:
                EulaActivity.openTermsOfService(activity);
                result.success(null);
                break;
            case 4:
                StorePage.openStorePage(activity, activity.getPackageName());
                result.success(null);
                break;
            case 2:
                EulaActivity.openPrivacyPolicy(activity);
                result.success(null);
                break;
            case 3:
                PageNavigator.open(activity);
                result.success(null);
                break;
            default:
                result.error("AppUtils", "gotoPage core error", null);
        }
    }

    public final void handleCheckInEvent(MethodCall call) {
        // Non-Map arguments are ignored silently; onMethodCall still answers success.
        if(!(call.arguments instanceof Map)) return;
        Map<String, String> m = call.arguments();
        // The report is deferred, so the activity check in reportCheckIn runs when the task
        // executes, not when the call arrived.
        AndroidScheduler.post(() -> reportCheckIn(m));
    }

    private void reportCheckIn(Map<String, String> m) {
        if(activity == null || activity.isFinishing()) return;
        try {
            // Exceptions from the analytics SDK are printed and swallowed so a failed report
            // cannot break the scheduler task.
            MobclickAgent.onEvent(activity, "userCheckIn", m);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void handleFinishEvent(MethodCall call) {
        if(!(call.arguments instanceof Map)) return;
        Map<String, String> m = call.arguments();
        AndroidScheduler.post(() -> reportFinishLevels(m));
    }

    private void reportFinishLevels(Map<String, String> m) {
        if(activity == null || activity.isFinishing()) return;
        try {
            MobclickAgent.onEvent(activity, "finishLevels", m);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void handleMusicEvent(MethodCall call) {
        if(!(call.arguments instanceof Map)) return;
        Map<String, String> m = call.arguments();
        // Logs the raw event map under the "um" tag before it is reported.
        Log.d("um", "m-> " + m);
        AndroidScheduler.post(() -> reportMusic(m));
    }

    private void reportMusic(Map<String, String> m) {
        if(activity == null || activity.isFinishing()) return;
        try {
            MobclickAgent.onEvent(activity, "music", m);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
