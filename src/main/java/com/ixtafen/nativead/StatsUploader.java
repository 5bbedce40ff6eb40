/*
 * Counts how often each ad entry is shown and clicked, and sends the totals to a stats endpoint as
 * JSON. The two callbacks add to concurrent per-entry maps. uploadStats moves the current counts
 * into local snapshots, posts them, and adds the snapshots back into the live maps when the
 * request fails. The uploading flag lets one upload run at a time, and the network work blocks the
 * calling thread.
 */
package com.ixtafen.nativead;

import android.content.Context;

import java.io.BufferedOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

import common.AdLog;
import common.IntentFactory;

public class StatsUploader implements AdImageView.AdCallback {
    public String packageName;
    public Map<NativeAdsConfig.AdAppEntry, Integer> showCounts = new ConcurrentHashMap<>();
    public Map<NativeAdsConfig.AdAppEntry, Integer> clickCounts = new ConcurrentHashMap<>();
    /**
     * Set while an upload is in progress; uploadStats claims it with compareAndSet and clears it
     * in finally.
     */
    public AtomicBoolean uploading = new AtomicBoolean();

    public StatsUploader(Context context) {
        packageName = context.getPackageName();
    }

    @Override
    public void onAdShown(NativeAdsConfig.AdAppEntry app) {
        showCounts.merge(app, 1, Integer::sum);
    }

    @Override
    public void onAdClicked(NativeAdsConfig.AdAppEntry app) {
        clickCounts.merge(app, 1, Integer::sum);
    }

    /**
     * Adds each source count onto the destination, summing with any count already there; used to
     * return an unsent batch to the live maps.
     */
    public final void mergeCounts(Map<NativeAdsConfig.AdAppEntry, Integer> dst, Map<NativeAdsConfig.AdAppEntry, Integer> src) {
        for (NativeAdsConfig.AdAppEntry key : src.keySet()) {
            dst.merge(key, src.get(key), Integer::sum);
        }
    }

    public void uploadStats() {
        // Nothing is sent until at least one show has been counted, even if clicks are pending. A
        // call made while another upload holds the flag returns at once.
        if (showCounts.isEmpty() || !uploading.compareAndSet(false, true)) return;

        Map<NativeAdsConfig.AdAppEntry, Integer> sentShows = new HashMap<>();
        Map<NativeAdsConfig.AdAppEntry, Integer> sentClicks = new HashMap<>();

        // Each count is taken out as it is copied, so events arriving during the request go into
        // the next batch.
        for (NativeAdsConfig.AdAppEntry key : showCounts.keySet()) {
            sentShows.put(key, showCounts.remove(key));
        }
        for (NativeAdsConfig.AdAppEntry key : clickCounts.keySet()) {
            sentClicks.put(key, clickCounts.remove(key));
        }

        String country = Locale.getDefault().getCountry();
        // The endpoint can be overridden with the nativead.stats.url system property.
        final String url = System.getProperty("nativead.stats.url", "https://ads-stats.example/stats");
        BufferedOutputStream output = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");

            JSONObject jsonObject = new JSONObject();
            // The body holds the host package under r, the default locale's country under l, and
            // one object per shown entry under a, with image url, package, show count and, if any,
            // click count.
            jsonObject.put("r", packageName);
            jsonObject.put("l", country);
            JSONArray jsonArray = new JSONArray();
            for (NativeAdsConfig.AdAppEntry app : sentShows.keySet()) {
                JSONObject appStats = new JSONObject();
                appStats.put("i", app.imageUrl);
                appStats.put("p", app.pkg);
                appStats.put("s", sentShows.get(app).intValue());
                if (sentClicks.containsKey(app)) {
                    appStats.put("c", sentClicks.get(app).intValue());
                }
                jsonArray.put(appStats);
            }
            jsonObject.put("a", jsonArray);
            byte[] bytes = jsonObject.toString().getBytes();

            connection.setDoOutput(true);
            output = new BufferedOutputStream(connection.getOutputStream());
            output.write(bytes);
            output.flush();

            // Any status other than 200 counts as failure. Example: 3 shows were sent and 2 more
            // arrived during the request, so after a failure the live count becomes 5.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                AdLog.info("upload stats successfully");
            } else {
                AdLog.error("upload stats failed " + connection.getResponseCode());
                mergeCounts(showCounts, sentShows);
                mergeCounts(clickCounts, sentClicks);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mergeCounts(showCounts, sentShows);
            mergeCounts(clickCounts, sentClicks);
        } finally {
            IntentFactory.closeQuietly(output);
            if (connection != null) connection.disconnect();
            // Cleared here so that a failed or throwing upload does not block later ones.
            uploading.set(false);
        }
    }
}
