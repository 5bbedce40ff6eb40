/*
 * Turns a native-ad JSON string into placement rules for list and banner slots and a sorted list
 * of apps. Both placement objects are read the same way. Each app gets its ids, an image source,
 * zones, images filtered by shape and device language, one randomly chosen image, a localized
 * title and brief, and optional colours. When adManager is given, it may replace each app's
 * weight, keyed by package. The apps are sorted once, after all have been built.
 */
package com.ixtafen.nativead;

import android.graphics.Color;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parsed native-ad config: placement rules for list and banner slots, plus the ad apps sorted by
 * weight.
 */
public class NativeAdsConfig {
    public static final Random random = new Random();

    public static class AdAppEntry extends AdApp {}

    public static class PlacementConfig extends AdApp.AdLayoutConfig {}

    /**
     * 0 when the key is missing, because optLong defaults to 0.
     */
    public long createdAt;
    public PlacementConfig listAdConfig;
    public PlacementConfig bannerAdConfig;
    public List<AdAppEntry> apps;

    /**
     * A missing required field throws and aborts the whole parse. Required fields are the two
     * placement objects, apps, and each app's name, pkg, weight and images. Only images whose
     * nonsquare flag equals nonSquare are kept, and an app left with none is dropped. A null
     * adManager keeps the raw JSON weight.
     */
    public static NativeAdsConfig parse(NativeAdManager adManager, String json, boolean nonSquare) throws Exception {
        NativeAdsConfig config = new NativeAdsConfig();
        JSONObject object = new JSONObject(json);
        PlacementConfig placementConfig;
        JSONObject adConfig;

        placementConfig = new PlacementConfig();
        config.createdAt = object.optLong("createdAt");
        adConfig = object.getJSONObject("listAdConfig");
        // count, offset and interval are required. getInt also accepts a numeric string, e.g. "3"
        // reads as 3.
        placementConfig.count = adConfig.getInt("count");
        placementConfig.offset = adConfig.getInt("offset");
        placementConfig.interval = adConfig.getInt("interval");
        if (adConfig.has("interval2")) {
            placementConfig.interval2 = adConfig.getInt("interval2");
        } else {
            // Without interval2 it defaults to interval plus 10, e.g. interval 5 gives 15.
            placementConfig.interval2 = placementConfig.interval + 10;
        }
        // repeat is required. getBoolean also accepts the strings "true" and "false".
        placementConfig.repeat = adConfig.getBoolean("repeat");
        config.listAdConfig = placementConfig;

        // banner ad config
        placementConfig = new PlacementConfig();
        // Same fields and defaults as the list config, read from bannerAdConfig.
        adConfig = object.getJSONObject("bannerAdConfig");
        placementConfig.count = adConfig.getInt("count");
        placementConfig.offset = adConfig.getInt("offset");
        placementConfig.interval = adConfig.getInt("interval");
        if (adConfig.has("interval2")) {
            placementConfig.interval2 = adConfig.getInt("interval2");
        } else {
            placementConfig.interval2 = placementConfig.interval + 10;
        }
        placementConfig.repeat = adConfig.getBoolean("repeat");
        config.bannerAdConfig = placementConfig;

        // parse apps
        config.apps = new ArrayList<>();
        JSONArray apps = object.getJSONArray("apps");
        for (int i = 0; i < apps.length(); i++) {
            JSONObject appJson = apps.getJSONObject(i);
            AdAppEntry app = new AdAppEntry();
            // Both flags default to false when missing.
            app.bannerAd = appJson.optBoolean("bannerAd");
            app.listAd = appJson.optBoolean("listAd");
            app.name = appJson.getString("name");
            app.pkg = appJson.getString("pkg");
            // weight is required even when adManager decides the final value, because getInt runs
            // in both branches.
            app.weight = adManager == null ?
                    appJson.getInt("weight") :
                    adManager.getAdWeight(app.pkg, appJson.getInt("weight"));
            // optString returns "" for a missing key, so link and the id fields are never null.
            app.link = appJson.optString("link");

            app.adgroupId = appJson.optString("adgroup_id");
            app.adId = appJson.optString("ad_id");
            app.appId = appJson.optString("appid");
            app.adType = appJson.optString("ad_type");
            // An empty ad_id, or one listed in localAdIds, marks the image as local. fileId then
            // becomes "local" instead of file_id.
            app.imageSource = TextUtils.isEmpty(app.adId) || AdsContentProvider.localAdIds.contains(app.adId) ? AdApp.IMG_LOCAL : AdApp.IMG_ONLINE;
            if (AdApp.IMG_LOCAL.equals(app.imageSource)) {
                app.fileId = "local";
            } else {
                app.fileId = appJson.optString("file_id");
            }

            String zones = appJson.optString("zones");
            // Zones are stored lowercased. When the field is empty, zones keeps its default empty
            // set.
            if (!TextUtils.isEmpty(zones)) {
                app.zones = new HashSet<>();
                // Parts are not trimmed: "US, DE" gives "us" and " de".
                String[] zoneList = zones.split(",");
                if (zoneList != null && zoneList.length > 0) {
                    for (String zone : zoneList) app.zones.add(zone.toLowerCase());
                }
            }
            // images is required even for an app that the shape filter later drops.
            JSONArray images = appJson.getJSONArray("images");
            app.images = new ArrayList<>();
            // Tags are collected from every image, including those the shape filter drops. A
            // language can therefore count as available although no kept image carries it, and
            // then every non-matching kept image is removed until one remains.
            Set<String> imageLangs = new HashSet<>();

            for (int j = 0; j < images.length(); j++) {
                JSONObject img = images.getJSONObject(j);
                AdApp.AdImage image = new AdApp.AdImage();
                image.url = img.getString("url");
                // An untagged image gets "" and adds nothing to imageLangs.
                image.lang = img.optString("lang");
                if (!TextUtils.isEmpty(image.lang)) imageLangs.add(image.lang);
                image.nonSquare = img.optBoolean("nonsquare");
                // With nonSquare false only images lacking a true nonsquare flag stay, and with
                // true only flagged ones stay.
                if (image.nonSquare == nonSquare) app.images.add(image);
            }
            if (app.images.isEmpty()) continue;

            // If the device language has its own images, all other images go. If it doesn't, only
            // images tagged with some other language go and untagged ones stay. Removal stops at
            // one image, so the list never empties: with images tagged fr and de on an en device,
            // fr is removed and de kept.
            if (!imageLangs.isEmpty() && app.images.size() > 1) {
                Iterator<AdApp.AdImage> iterator = app.images.iterator();
                // The per-image comparison ignores case, but imageLangs.contains is exact. A tag
                // "EN" on an en device therefore matches image by image without counting as
                // available.
                String locale = Locale.getDefault().getLanguage();
                boolean localeAvailable = imageLangs.contains(locale);
                while (iterator.hasNext()) {
                    AdApp.AdImage img = iterator.next();
                    if (!locale.equalsIgnoreCase(img.lang)) {
                        if (localeAvailable || !TextUtils.isEmpty(img.lang)) {
                            iterator.remove();
                            if (app.images.size() == 1) break;
                        }
                    }
                }
            }
            // One of the remaining images is picked at random on each parse.
            Collections.shuffle(app.images);
            // After the shuffle, the first image supplies imageUrl.
            app.imageUrl = app.images.get(0).url;

            if (appJson.has("title")) {
                // When present, title becomes null if none of localize's candidate keys exists.
                app.title = localize(appJson.getJSONObject("title"));
            }
            if (appJson.has("brief")) {
                app.brief = localize(appJson.getJSONObject("brief"));
            }
            String color = appJson.optString("bgColor");
            if (!TextUtils.isEmpty(color)) {
                // Color.parseColor throws on a malformed value, which fails the whole parse.
                app.bgColor = Color.parseColor(color);
            }

            color = appJson.optString("buttonColor");
            if (!TextUtils.isEmpty(color)) {
                app.buttonColor = Color.parseColor(color);
            }
            color = appJson.optString("titleColor");
            if (!TextUtils.isEmpty(color)) {
                app.titleColor = Color.parseColor(color);
            }
            color = appJson.optString("briefColor");
            if (!TextUtils.isEmpty(color)) {
                app.briefColor = Color.parseColor(color);
            }
            // Only apps that kept at least one image get here.
            config.apps.add(app);
        }
        // Highest weight first; equal weights come out in random order.
        Collections.sort(config.apps);
        return config;
    }

    /**
     * Tries language-region, language, "en", then "en-US", e.g. fr-CA, fr, en, en-US. Returns null
     * when none is present.
     */
    public static String localize(JSONObject object) throws JSONException {
        // With an empty country the first candidate is "fr-", which falls through to "fr". Keys
        // must match exactly, e.g. "zh-CN".
        String lang = Locale.getDefault().getLanguage();
        String region = Locale.getDefault().getCountry();
        String[] locales = new String[] {
                lang + "-" + region,
                lang,
                "en",
                "en-US"
        };
        for (String locale : locales) {
            // getString turns a non-string value into its text.
            if (object.has(locale)) return object.getString(locale);
        }
        return null;
    }

    /**
     * Instances come only from parse.
     */
    private NativeAdsConfig() {
    }
}
