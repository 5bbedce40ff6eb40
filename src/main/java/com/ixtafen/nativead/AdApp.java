/*
 * Builds the list of native ads to show from the "native_ads" config string. loadAds records the
 * host app's version name, parses the JSON, copies its list layout settings into the shared
 * DEFAULT and keeps only entries whose package is not installed on the device. Each AdApp carries
 * one ad's text, colors, images and identifiers, and sorting a list of them puts the highest
 * weight first. setProperty passes host settings through to NativeAdManager.
 */
package com.ixtafen.nativead;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import common.IntentFactory;

public class AdApp implements Comparable<AdApp> {
    /**
     * Shared and mutable: each successful loadAds overwrites its fields in place through copyFrom,
     * so code holding this reference sees the latest parsed values.
     */
    public static final AdLayoutConfig DEFAULT = new AdLayoutConfig();

    public static final String IMG_LOCAL = "img_local";
    public static final String IMG_ONLINE = "img_online";

    public static class AdImage {
        public String url;
        public String lang;
        public boolean nonSquare;
    }

    public static class AdLayoutConfig {
        public int count;
        public int offset;
        public int interval;
        public int interval2;
        public boolean repeat;

        /**
         * Copies all five fields, so this object takes the other's values while keeping its own
         * identity.
         */
        public void copyFrom(AdLayoutConfig config) {
            count = config.count;
            offset = config.offset;
            interval = config.interval;
            interval2 = config.interval2;
            repeat = config.repeat;
        }
    }

    /**
     * Returns an empty list when the config is empty, when ads are disabled and force is false, or
     * when parsing throws, so the result is never null. force skips only the enabled check, not
     * the empty-config check.
     */
    public static List<AdApp> loadAds(Context context, boolean force) {
        String json = NativeAdManager.configReader.get("native_ads");
        try {
            // Runs before the enabled check, so the version name is recorded even when no ads are
            // returned; a failed lookup is only logged.
            NativeAdManager.appVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(json) && (force || NativeAdManager.isNativeAdEnabled())) {
            try {
                NativeAdsConfig adConfig2 = NativeAdsConfig.parse(null, json, false);
                AdApp.DEFAULT.copyFrom(adConfig2.listAdConfig);
                List<AdApp> list = new ArrayList<>();
                for (int i = 0; i < adConfig2.apps.size(); i++) {
                    NativeAdsConfig.AdAppEntry entry = adConfig2.apps.get(i);
                    // Entries for already installed apps are dropped; for example, three entries
                    // with one installed package yield a two-item list in config order.
                    if (!IntentFactory.isInstalled(context, entry.pkg)) {
                        list.add(entry);
                    }
                }
                return list;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return Collections.emptyList();
    }

    public static List<AdApp> loadDefaultAds(Context context) {
        return loadAds(context, false);
    }

    public static void setProperty(String key, String value) {
        // ixtafenAppId also sets appId. Every key, including that one, is still passed to
        // setExtraParam.
        if ("ixtafenAppId".equals(key)) {
            NativeAdManager.appId = value;
        }
        NativeAdManager.setExtraParam(key, value);
    }

    // class fields

    public Set<String> zones = Collections.emptySet();
    public List<AdImage> images;
    public int weight;
    public String title;
    public String brief;
    public int bgColor;
    public int buttonColor;
    public int titleColor;
    public int briefColor;
    public String imageUrl;
    public String imageSource;
    public String adgroupId;
    public String adId;
    public String appId;
    public String adType;
    public String fileId;
    public String pkg;
    public String name;
    public String link;
    public boolean bannerAd;
    public boolean listAd;
    /**
     * Drawn once per app, so equal-weight apps sort in a random order that stays the same for
     * every comparison.
     */
    public final int tieOrder = NativeAdsConfig.random.nextInt();

    @Override
    public int compareTo(@NonNull AdApp o) {
        // Orders by descending weight. Ties are settled by each app's tieOrder, so equal-weight
        // apps come out in a random order.
        if (o.weight == weight) return Integer.compare(tieOrder, o.tieOrder);
        // Example: this app has weight 5 and the other has weight 3, giving 3 - 5 = -2, so the
        // heavier app sorts first.
        return o.weight - weight;
    }
}
