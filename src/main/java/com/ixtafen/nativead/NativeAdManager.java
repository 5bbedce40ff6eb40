package com.ixtafen.nativead;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import common.AdHost;
import common.AdLog;
import common.AnalyticsTracker;
import common.ConfigReader;
import common.ConfigTypes;
import common.ConnectivityHelper;
import common.EventTracker;
import common.IntentFactory;
import common.TaskExecutor;
import common.TrackerDefaults;

public class NativeAdManager {
    /**
     * Set by getInstance on its first call and returned by every later call.
     */
    public static NativeAdManager instance;

    /**
     * Placeholder until the constructor reads the real versionName. isNativeAdEnabled compares it
     * with the no_ad_version_name config value.
     */
    public static String appVersionName = "x.x.x";
    public static EventTracker tracker;
    /**
     * Defaults to the local host reader. The constructor initialises AdHost.LOCAL with the worker
     * only while this field still points at it.
     */
    public static ConfigReader configReader = AdHost.LOCAL;
    /**
     * Only the area_id entry is read, and sendAdEvent forwards it with each event.
     */
    public static Map<String, Object> extraParams = new HashMap<>();
    public static String appId = "";
    public static String abTest = "";
    /**
     * 32 MiB, or 33,554,432 bytes. initCache checks the cache directory total against it only when
     * an instance is constructed.
     */
    public static long maxCacheSize = 32 * 1024 * 1024;
    /**
     * Debounce for connectivity broadcasts. Each broadcast cancels the previously posted update,
     * so only the last state seen within this many milliseconds is applied.
     */
    public static long delayMillis = 1000;

    /**
     * Keys are toKey(url) strings with the value true. A key's presence means the image file was
     * fully written.
     */
    public SharedPreferences downloadPrefs;
    /**
     * A single thread, so stats uploads run one at a time in the order they were submitted.
     */
    public ExecutorService statsExecutor = Executors.newSingleThreadExecutor();

    /**
     * The delayed setNetworkAvailable call that is currently posted, or null when none is waiting.
     */
    public Runnable pendingRunnable;
    /**
     * Bound to the main looper, so download-complete messages sent from worker threads reach
     * adapters on the UI thread.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // what=1 means an image download finished and obj holds its URL. Every adapter of
            // every activity is notified, and each adapter decides whether that URL concerns it.
            if (msg.what == 1) {
                String url = (String) msg.obj;
                Collection<Set<NativeAdWrapAdapter>> adapters = adaptersByActivity.values();
                for (Set<NativeAdWrapAdapter> adapterSet : adapters) {
                    for (NativeAdWrapAdapter adapter : adapterSet) {
                        adapter.notifyAdChange(url);
                    }
                }
            }
        }
    };
    /**
     * The last applied connectivity state. It starts from isOnline and afterwards changes only
     * through setNetworkAvailable.
     */
    public boolean networkAvailable;


    public NativeAdManager(final Context context) {
        // Runs first so the static tracker exists before any event can be reported.
        initTracker();
        try {
            final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVersionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Both preference files must be assigned before initCache runs, because initCache edits
        // downloadPrefs.
        weightPrefs = context.getSharedPreferences(".ad_weight", Context.MODE_PRIVATE);
        downloadPrefs = context.getSharedPreferences(".ad_download", Context.MODE_PRIVATE);
        final Map<String, ?> downloadMap = downloadPrefs.getAll();
        if (downloadMap != null) {
            for (String key : downloadMap.keySet()) {
                // These are the persisted hash keys, not URLs. markDownloaded adds raw URLs, so
                // the set holds both kinds of entry.
                downloadedUrls.add(key);
            }
        }
        statsUploader = new StatsUploader(context);
        // Screens narrower than 600 px decode every ad image at half width and half height. For
        // example, an 800x400 file becomes 400x200, a quarter of the pixels.
        if (context.getResources().getDisplayMetrics().widthPixels < 600) {
            decodeOptions.inSampleSize = 2;
        }
        try {
            // Without any manifest meta-data, metaData is null. The exception that follows is
            // caught and testMode stays false.
            final Bundle meta = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (meta.containsKey("native.ad.test")) {
                testMode = meta.getBoolean("native.ad.test");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Test mode always turns uploads off. Otherwise uploads are on only when the upload_stats
        // config value is exactly "1", and they stay off by default.
        if (testMode) {
            uploadStats = false;
        } else {
            if ("1".equals(configReader.get("upload_stats"))) {
                uploadStats = true;
            }
        }

        // Also creates the worker, which the AdHost.LOCAL init below needs.
        initCache(context);

        final Application application = (Application) context.getApplicationContext();
        networkAvailable = IntentFactory.isOnline(application);
        application.registerComponentCallbacks(new ComponentCallbacks2() {
            @Override public void onConfigurationChanged(Configuration newConfig) {}
            @Override public void onLowMemory() {}
            // UI_HIDDEN means every activity of the app is hidden. The receiver is unregistered
            // and receiverPending is set, so the next resume registers it again.
            @Override public void onTrimMemory(int level) {
                if (level == TRIM_MEMORY_UI_HIDDEN) {
                    receiverPending = true;
                    if (receiverRegistered) {
                        try {
                            application.unregisterReceiver(connectivityReceiver);
                            receiverRegistered = false;
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                    }
                    // Gated on the last applied network state, not on a fresh check.
                    if (uploadStats && networkAvailable) {
                        statsExecutor.execute(new Runnable() {
                            @Override public void run() {
                                statsUploader.uploadStats();
                            }
                        });
                    }
                }
            }
        });
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}
            // State is keyed by activity class name, so destroying one instance clears the entries
            // for every instance of that class.
            @Override public void onActivityDestroyed(Activity activity) {
                final String activityName = activity.getClass().getName();
                pendingCallbacks.remove(activityName);
                pendingAdapters.remove(activityName);
                final Set<NativeAdWrapAdapter> adapters = adaptersByActivity.remove(activityName);
                if (adapters != null) {
                    for (NativeAdWrapAdapter adapter : adapters) {
                        adapterAds.remove(adapter);
                        adapterShownCounts.remove(adapter);
                    }
                }
                // Drops the binding made by bindAdapter when its activity class is destroyed.
                if (activityName.equals(lastActivityName)) {
                    currentAdapter = null;
                }
            }
            @Override public void onActivityStarted(Activity activity) {}
            @Override public void onActivityResumed(Activity activity) {
                currentActivityName = activity.getClass().getName();
                currentActivity = activity;
                // The receiver is registered on the first resume and again on the first resume
                // after each UI_HIDDEN.
                if (receiverPending) {
                    receiverPending = false;
                    application.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                    receiverRegistered = true;
                }
                // When the class recorded by bindAdapter comes back to the front, its adapter gets
                // notifyPendingUpdate once and the binding is cleared.
                if (currentActivityName.equals(lastActivityName) && currentAdapter != null) {
                    currentAdapter.notifyPendingUpdate();
                    lastActivityName = null;
                    currentAdapter = null;
                }
                showPendingAds();
            }
            @Override public void onActivityPaused(Activity activity) {}
            @Override public void onActivityStopped(Activity activity) {}
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
        });

        final Context appContext = context.getApplicationContext();
        // One-shot: the first ACTION_CONFIG_FETCHED broadcast retries parked adapters, then the
        // receiver unregisters itself.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) {
                showPendingAds();
                LocalBroadcastManager.getInstance(appContext).unregisterReceiver(this);
            }
        };
        LocalBroadcastManager.getInstance(appContext)
                .registerReceiver(receiver, new IntentFilter("ACTION_CONFIG_FETCHED"));
        if (configReader == AdHost.LOCAL) {
            AdHost.LOCAL.init(appContext, worker);
        }
    }

    public static boolean isEnabledByConfig() {
        // True only when the reader is the remote type and that type reports itself enabled.
        return configReader == ConfigTypes.REMOTE && ConfigTypes.isEnabled();
    }

    public static NativeAdManager getInstance(Context context) {
        // The first call constructs the instance. The preferences below record the first seen
        // version and time only when no first_version key exists yet.
        if (instance == null) {
            synchronized (NativeAdManager.class) {
                instance = new NativeAdManager(context);
                SharedPreferences variablePrefs = context.getSharedPreferences(".variables", Context.MODE_PRIVATE);
                if (!variablePrefs.contains("first_version")) {
                    variablePrefs.edit()
                            .putString("first_version", IntentFactory.getVersionName(context))
                            .putLong("first_time", System.currentTimeMillis())
                            .apply();
                }
            }
        }
        return instance;
    }

    // region Image Cache
    public ExecutorService imageExecutor;

    public StatsUploader statsUploader;

    public File cacheDir;

    public Set<String> queuedUrls = new HashSet<>();
    public TaskExecutor worker;

    @NonNull
    public final String toKey(String url) {
        // The decimal String.hashCode of the URL, which may start with a minus sign. It names both
        // the cache file and the downloadPrefs key.
        return String.valueOf(url.hashCode());
    }

    /**
     * Runs on the worker. The URL is marked downloaded and adapters are notified only after the
     * copy and flush succeed. On failure the URL stays in queuedUrls, so later enqueueDownload
     * calls for it submit nothing.
     */
    private void downloadImage(String url) {
        try {
            final URL imageUrl = new URL(url);
            try (final InputStream in = new BufferedInputStream(imageUrl.openStream());
                 OutputStream os = new FileOutputStream(getImagePath(url))) {
                IntentFactory.copyStream(in, os);
                os.flush();
                markDownloaded(url);
                AdLog.log("download success " + url);
                final Message message = Message.obtain();
                message.what = 1;
                message.obj = url;
                uiHandler.sendMessage(message);
            } catch (Exception e) {
                e.printStackTrace();
                AdLog.log("download failed " + url);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            AdLog.log("MalformedURLException " + url);
        }
    }

    public static int compareLastModified(File file1, File file2) {
        // Returns 1 when file1 is newer, so an ascending sort puts the oldest file first.
        return file1.lastModified() > file2.lastModified() ? 1
                : file1.lastModified() == file2.lastModified() ? 0 : -1;
    }

    /**
     * Total size is the sum of file lengths in the cache directory. Files are sorted oldest first,
     * so the first half of the list is the oldest. With 10 files, the 5 oldest are deleted
     * whatever their sizes, which can leave the total still above the limit. A deleted image is
     * no longer marked downloaded, so it is fetched again when next shown.
     */
    public final void initCache(Context context) {
        // The image pool decodes cached files. The worker runs downloads and is also handed to
        // AdHost.LOCAL.
        imageExecutor = Executors.newCachedThreadPool();
        worker = new TaskExecutor();
        cacheDir = IntentFactory.getCacheDir(context, "ad_image");
        File[] files = cacheDir.listFiles();
        long length = 0;
        for (File file : files) {
            length += file.length();
        }
        // over the size limit: delete the older half of the cached images
        if (length > maxCacheSize) {
            List<File> fileList = new ArrayList<>();
            fileList.addAll(Arrays.asList(files));
            Collections.sort(fileList, new Comparator<File>() {
                @Override
                public int compare(File file1, File file2) {
                    return compareLastModified(file1, file2);
                }
            });
            SharedPreferences.Editor downloads = downloadPrefs.edit();
            // Deletes size/2 files, rounded down. With 7 cached files the 3 oldest are deleted.
            for (int i = 0; i < fileList.size() / 2; i++) {
                fileList.get(i).delete();
                // A file named "<key>.png" yields "<key>", the same prefs key that markDownloaded
                // wrote.
                downloads.remove(fileList.get(i).getName().replace(".png", ""));
            }
            downloads.apply();
        }
    }

    /**
     * A URL passing IntentFactory.isLocalUri counts as available at once and is shown via setImageURI
     * without a download.
     */
    public boolean isImageCached(String url) {
        // The in-memory set covers this process's downloads. The prefs check covers keys persisted
        // by earlier runs.
        return downloadedUrls.contains(url) || IntentFactory.isLocalUri(url)
                || downloadPrefs.contains(toKey(url));
    }

    public void loadImage(final ImageView imageView, final String url) {
        if (!isImageCached(url)) {
            // The view is blanked rather than left showing its previous bitmap. The what=1 message
            // sent after the download lets the adapter bind it again.
            imageView.setImageBitmap(null);
            enqueueDownload(url);
        } else {
            if (IntentFactory.isLocalUri(url)) {
                imageView.setImageURI(Uri.parse(url));
            } else {
                // The decode runs on the image pool and the bitmap is set on the main thread.
                // Nothing is set if the view was collected meanwhile or the decode returned null.
                final WeakReference<ImageView> ref = new WeakReference<>(imageView);
                imageExecutor.submit(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap bitmap = BitmapFactory.decodeFile(getImagePath(url), decodeOptions);
                        final ImageView view = ref.get();
                        if (view != null && bitmap != null) {
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    view.setImageBitmap(bitmap);
                                }
                            });
                        }
                    }
                });
            }
        }
    }

    public String getImagePath(String url) {
        // For example, a key "-123" gives "<cacheDir>/-123.png".
        return new File(cacheDir, toKey(url)).getAbsolutePath() + ".png";
    }

    public void markDownloaded(String url) {
        // The check keeps a URL that is already recorded from being written to preferences again.
        if (!downloadedUrls.contains(url)) {
            downloadPrefs.edit().putBoolean(toKey(url), true).apply();
            downloadedUrls.add(url);
        }
    }

    public void enqueueDownload(final String url) {
        // Set.add returns false for a URL already queued, so each URL is submitted at most once
        // per process. Entries are never removed.
        if (queuedUrls.add(url)) {
            AdLog.log("enqueueDownload " + url);
            worker.submit(new Runnable() {
                @Override
                public void run() {
                    downloadImage(url);
                }
            });
        }
    }
    // endregion

    // region Ads Controlling
    public BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // The online state is read when the broadcast arrives but applied only after
            // delayMillis. For example, an offline then online pair within 1000 ms applies only
            // online.
            final boolean available = IntentFactory.isOnline(context);
            if (pendingRunnable != null) {
                uiHandler.removeCallbacks(pendingRunnable);
                pendingRunnable = null;
            }
            pendingRunnable = new Runnable() {
                @Override
                public void run() {
                    setNetworkAvailable(available);
                    pendingRunnable = null;
                }
            };
            uiHandler.postDelayed(pendingRunnable, delayMillis);
            if (available) {
                // Unlike the state update, this refresh runs at once on every online broadcast.
                ConnectivityHelper.refresh(context);
            }
        }
    };

    public void setNetworkAvailable(boolean available) {
        // Nothing happens unless the state changes. Regaining the network posts every parked
        // populate callback of every activity and clears them all, while going offline only
        // records the flag.
        if (networkAvailable != available) {
            networkAvailable = available;
            if (available && !pendingCallbacks.isEmpty()) {
                for (Set<Runnable> runnables : pendingCallbacks.values()) {
                    for (Runnable runnable : runnables) {
                        uiHandler.post(runnable);
                    }
                }
                pendingCallbacks.clear();
            }
        }
    }

    /**
     * Starts true so the first resumed activity registers the connectivity receiver.
     */
    public boolean receiverPending = true;
    public boolean receiverRegistered = false;
    public boolean testMode;
    public boolean uploadStats;

    /**
     * Adapters that received ads, keyed by activity class name.
     */
    public Map<String, Set<NativeAdWrapAdapter>> adaptersByActivity = new HashMap<>();
    /**
     * Adapters parked while ads were disabled, waiting for showPendingAds.
     */
    public Map<String, Set<NativeAdWrapAdapter>> pendingAdapters = new HashMap<>();
    /**
     * Reserve ads beyond the placement count. This is an empty list when there are none or the
     * device was offline at load time.
     */
    public Map<NativeAdWrapAdapter, List<NativeAdsConfig.AdAppEntry>> adapterAds = new HashMap<>();
    /**
     * Reset to 0 by each loadAds call. It is removed together with adapterAds when the activity is
     * destroyed.
     */
    public Map<NativeAdWrapAdapter, Integer> adapterShownCounts = new HashMap<>();

    public String currentActivityName;
    public NativeAdWrapAdapter currentAdapter;
    public String lastActivityName;
    public static boolean isNativeAdEnabled() {
        // All four must hold: the config-enabled check is false, native_switch is "1", native_ads
        // is non-empty, and the app version is not the one listed as ad-free.
        return !isEnabledByConfig()
                && "1".equals(configReader.get("native_switch"))
                && !TextUtils.isEmpty(configReader.get("native_ads"))
                && !appVersionName.equals(configReader.get("no_ad_version_name"));

    }

    /**
     * direct=true marks a direct call and takes the adapter out of the parked set; showPendingAds
     * passes false because it clears that set itself. While ads are disabled, the adapter is
     * parked and retried by showPendingAds on resume or once the config is fetched. A config parse
     * failure is swallowed and leaves the adapter registered without ads.
     */
    public void loadAds(Activity activity, final NativeAdWrapAdapter adapter, final boolean direct) {
        final String activityName = activity.getClass().getName();
        // Test mode skips every config check and loads from the bundled asset instead.
        final boolean readyToAdd = testMode || isNativeAdEnabled();
        if (readyToAdd) {
            Set<NativeAdWrapAdapter> adapters = adaptersByActivity.get(activityName);
            if (adapters == null) {
                adapters = new HashSet<>();
            }
            adapters.add(adapter);
            adaptersByActivity.put(activityName, adapters);
            if (direct && pendingAdapters.containsKey(activityName)) {
                pendingAdapters.get(activityName).remove(adapter);
            }
            String adConfig;
            if (testMode) {
                // Lines are joined without separators. A read failure leaves a partial or empty
                // string, and any parse exception is swallowed below.
                StringBuilder builder = new StringBuilder();
                AssetManager assetManager = activity.getAssets();
                try (final BufferedReader bufferedReader = new BufferedReader(
                        new InputStreamReader(assetManager.open("test.json")))) {
                    String tempString;
                    while ((tempString = bufferedReader.readLine()) != null) {
                        builder.append(tempString);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                adConfig = builder.toString();
            } else {
                adConfig = configReader.get("native_ads");
            }
            try {
                NativeAdsConfig config = NativeAdsConfig.parse(this, adConfig, adapter.nonSquareImages);
                // Compared with each app's zones in lower case. An empty zones list matches every
                // country.
                final String country = Locale.getDefault().getCountry().toLowerCase();
                final List<NativeAdsConfig.AdAppEntry> ads = new ArrayList<>();
                // Adapters with fillAds use the banner placement and accept only apps flagged
                // bannerAd.
                NativeAdsConfig.PlacementConfig adsConfig = adapter.fillAds ? config.bannerAdConfig : config.listAdConfig;
                for (int i = 0; i < config.apps.size(); i++) {
                    NativeAdsConfig.AdAppEntry app = config.apps.get(i);
                    if (IntentFactory.isInstalled(activity, app.pkg)) {
                        continue; // 已经安装
                    }
                    if (adapter.fillAds && !app.bannerAd) {
                        continue;
                    }
                    if (app.zones.isEmpty() || app.zones.contains(country)) {
                        // A stored weight overrides the configured one, and resetAdWeight stores
                        // 0.
                        app.weight = getAdWeight(app.pkg, app.weight);
                        ads.add(app);
                    }
                }
                // Uses AdAppEntry's own ordering, so the first adsConfig.count entries are the
                // ones shown.
                Collections.sort(ads);
                // For example, with 5 ads and a count of 3, the first 3 stay in ads and the last 2
                // move to reserveAds. The reserves are kept only when online.
                if (ads.size() > adsConfig.count) {
                    Iterator<NativeAdsConfig.AdAppEntry> iterator = ads.iterator();
                    for (int i = 0; i < adsConfig.count; i++) {
                        iterator.next();
                    }
                    final List<NativeAdsConfig.AdAppEntry> reserveAds = new ArrayList<>();
                    while (iterator.hasNext()) {
                        reserveAds.add(iterator.next());
                        iterator.remove();
                    }
                    adapterAds.put(adapter, networkAvailable ? reserveAds : Collections.<NativeAdsConfig.AdAppEntry>emptyList());
                } else {
                    adapterAds.put(adapter, Collections.<NativeAdsConfig.AdAppEntry>emptyList());
                }
                adapterShownCounts.put(adapter, 0);
                // Captures the full filtered list, so replaying it after reconnecting shows ads
                // whose images were not cached.
                final Runnable callback = new Runnable() {
                    @Override public void run() {
                        adapter.populateAds(ads, adsConfig);
                    }
                };
                if (networkAvailable) {
                    // Online, population is posted to the main handler instead of running inside
                    // this call.
                    uiHandler.post(callback);
                } else {
                    // offline: show only ads whose images are cached, the rest once the network is back
                    final List<NativeAdsConfig.AdAppEntry> shownAds = new ArrayList<>();
                    for (NativeAdsConfig.AdAppEntry ad : ads) {
                        if (isImageCached(ad.imageUrl)) {
                            shownAds.add(ad);
                        }
                    }
                    // Offline, the adapter is populated synchronously with the cached subset. For
                    // example, 3 ads with 2 cached images show 2 now and all 3 once the network
                    // returns.
                    adapter.populateAds(shownAds, adsConfig);
                    if (shownAds.size() < ads.size()) {
                        // Each loadAds call adds its own callback, so loading one adapter twice
                        // while offline parks two callbacks.
                        Set<Runnable> callbacks = pendingCallbacks.get(activityName);
                        if (callbacks == null) {
                            callbacks = new HashSet<>();
                            pendingCallbacks.put(activityName, callbacks);
                        }
                        callbacks.add(callback);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Parked under the activity class name. A HashSet keeps one entry per adapter.
            Set<NativeAdWrapAdapter> pendAdapters = pendingAdapters.get(activityName);
            if (pendAdapters == null) {
                pendAdapters = new HashSet<>();
            }
            pendAdapters.add(adapter);
            pendingAdapters.put(activityName, pendAdapters);
            AdLog.log("pendingNativeAdAdapters add, from:" + activityName);
        }
    }

    /**
     * Populate callbacks parked while offline, keyed by activity class name. They are removed when
     * the activity is destroyed and cleared when the network returns.
     */
    public Map<String, Set<Runnable>> pendingCallbacks = new HashMap<>();
    /**
     * Synchronized because downloadImage writes it from the worker while the main thread reads it.
     */
    public Set<String> downloadedUrls = Collections.synchronizedSet(new HashSet<String>());
    public SharedPreferences weightPrefs;
    public Activity currentActivity;
    /**
     * Shared by every decode. Its inSampleSize is fixed once by the constructor.
     */
    public BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    public int getAdWeight(String pkg, int defaultVal) {
        // Falls back to the configured weight when no value is stored for the package.
        return weightPrefs.getInt(pkg, defaultVal);
    }

    public void resetAdWeight(String pkg) {
        // Stores 0 as the package's weight, which overrides the configured weight from then on.
        weightPrefs.edit().putInt(pkg, 0).apply();
    }

    /**
     * Only adapters parked for the resumed activity class are loaded, and only once native ads are
     * enabled. Passing direct=false keeps loadAds from removing entries from the set being iterated
     * here; the set is cleared and dropped afterwards instead.
     */
    public void showPendingAds() {
        // currentActivity is set only in onActivityResumed, so nothing runs before the first
        // resume.
        if (pendingAdapters.containsKey(currentActivityName) && isNativeAdEnabled() && currentActivity != null) {
            final Set<NativeAdWrapAdapter> adapters = pendingAdapters.get(currentActivityName);
            for (NativeAdWrapAdapter adapter : adapters) {
                loadAds(currentActivity, adapter, false);
            }
            adapters.clear();
            pendingAdapters.remove(currentActivityName);
        }
    }

    public void bindAdapter(NativeAdWrapAdapter adapter) {
        // Records the current activity class. When that class is next resumed, the adapter gets
        // notifyPendingUpdate once.
        lastActivityName = currentActivityName;
        currentAdapter = adapter;
    }
    // endregion

    // region Stats
    public static void setExtraParam(String key, String value) {
        // Stored statically, so the value applies to every later event until it is replaced.
        extraParams.put(key, value);
    }

    public static void sendAdEvent(String eventName, AdApp ad) {
        // area_id is added only when set through setExtraParam and abtest only when non-empty. The
        // ad fields and app_id, possibly empty, are always sent.
        Map params = new HashMap<>();
        if (extraParams.containsKey("area_id")) {
            params.put("area_id", extraParams.get("area_id"));
        }
        if (!TextUtils.isEmpty(abTest)) {
            params.put("abtest", abTest);
        }
        params.put("ad_type", ad.adType);
        params.put("ad_material_type", ad.imageSource);
        params.put("ad_material_id", ad.fileId);
        params.put("ad_group_id", ad.adgroupId);
        params.put("ad_id", ad.adId);
        params.put("app_id", appId);
        // tracker is assigned in the constructor, so an instance must exist before events are
        // sent.
        tracker.track(eventName, params);
        if (AdLog.debugEnabled) {
            AdLog.warn(String.format("trackEvent key:%s, params:%s", eventName, params));
        }
    }

    public static void reportShow(AdApp app) {
        // Events are sent only for ads with a material id. Otherwise just a warning is logged.
        if (!TextUtils.isEmpty(app.fileId)) {
            sendAdEvent("ad_show", app);
        } else {
            AdLog.warn("ad_id:" + app.adId + " has no materialId");
        }
    }

    public static void reportClick(AdApp app) {
        // Uses the same material-id filter as reportShow.
        if (!TextUtils.isEmpty(app.fileId)) {
            sendAdEvent("ad_click", app);
        } else {
            AdLog.warn("ad_id:" + app.adId + " has no materialId");
        }
    }
    // endregion

    public final void initTracker() {
        // Static, so it is created at most once across instances. If AnalyticsTracker's
        // constructor throws, a fallback hands each event to TrackerDefaults.
        if (tracker == null) {
            try {
                tracker = new AnalyticsTracker();
            } catch (Throwable e) {
                e.printStackTrace();
                tracker = new EventTracker() {
                    @Override
                    public void track(String eventId, Map params) {
                        TrackerDefaults.track(this, eventId, params);
                    }
                };
            }
        }
    }

}
