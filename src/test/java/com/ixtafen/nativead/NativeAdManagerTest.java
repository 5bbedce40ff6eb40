/*
 * Drives NativeAdManager and NativeAdWrapAdapter under Robolectric against a local AdServer that
 * serves four 4x4 PNGs and collects posted stats. Each test resets the singleton and the local
 * config, and it records tracker events as "id:area_id" strings. showList builds a manager before
 * any config is read, attaches a wrapping adapter, and only afterwards loads the local config with
 * image URLs pointed at the server. The tests then check where ads are placed, how the image cache
 * is trimmed, what a click does, and how images are decoded and stats posted. idle() drains the
 * manager's worker and then the main looper; that order matters because worker results are posted
 * to the main thread.
 */
package com.ixtafen.nativead;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtafen.nativead.stub.AdServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import common.AdHost;
import common.ConfigReader;
import common.IntentFactory;
import startup.ActivityInitializer;

@RunWith(RobolectricTestRunner.class)
public class NativeAdManagerTest {
    /**
     * A plain wrapped adapter of TextView rows; count is mutable so that a test can grow the list
     * and send its own insert notification.
     */
    static class Rows extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int count;
        Rows(int count) { this.count = count; }
        @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) {};
        }
        @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText("row " + position);
        }
        @Override public int getItemCount() { return count; }
    }

    final Application app = RuntimeEnvironment.getApplication();
    final List<String> events = new ArrayList<>();
    AdServer server;
    NativeAdManager manager;
    Activity activity;
    RecyclerView list;
    NativeAdWrapAdapter<RecyclerView.ViewHolder> adapter;

    @Before
    public void setUp() throws Exception {
        // The singleton and the shared AdHost.LOCAL values outlive a single test, so both are
        // reset here before each one.
        NativeAdManager.instance = null;
        NativeAdManager.configReader = AdHost.LOCAL;
        AdHost.LOCAL.values.clear();
        // Collects each tracked event as "id:area_id", which lets a test check both the event and
        // the area it was reported for.
        NativeAdManager.tracker = (id, params) -> events.add(id + ":" + params.get("area_id"));
        File images = Files.createTempDirectory("images").toFile();
        for (String name : new String[] {"drumpad", "guitar", "kidsongs", "violin_en"}) {
            ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", new File(images, name + ".png"));
        }
        server = new AdServer(images);
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("nativead.stats.url");
        // Drains pending downloads and UI work before the server stops, but only when the test
        // created a manager.
        if (manager != null) idle();
        server.stop();
    }

    void idle() throws Exception {
        // The 5 s bound makes a stuck worker fail the test instead of hanging it.
        manager.worker.submit(() -> { }).get(5, SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void defaultAdsAreTheAppsNotInstalledHighestWeightFirst() throws Exception {
        manager = NativeAdManager.getInstance(app);
        idle();
        List<String> pkgs = new ArrayList<>();
        for (AdApp ad : AdApp.loadDefaultAds(app)) pkgs.add(ad.pkg);
        // The expected order comes from the app list in the local config, with the highest weight
        // first.
        assertEquals(Arrays.asList("com.example.drumpad", "com.example.guitar", "com.example.kidsongs", "com.example.violin"), pkgs);

        // Setting native_switch to "0" is expected to turn off the default ads completely.
        AdHost.LOCAL.values.put("native_switch", "0");
        assertTrue(AdApp.loadDefaultAds(app).isEmpty());
    }

    @Test
    public void imagesDeletedFromAFullCacheAreFetchedAgain() throws Exception {
        // Builds a cache of two 8-byte images named by the hash of each URL. Their modified times
        // are 1,000,000 ms and 2,000,000 ms, so old.png is the older file.
        String[] urls = {"https://ads-img.example/old.png", "https://ads-img.example/new.png"};
        SharedPreferences downloaded = app.getSharedPreferences(".ad_download", Context.MODE_PRIVATE);
        for (int i = 0; i < urls.length; i++) {
            String key = String.valueOf(urls[i].hashCode());
            File image = new File(IntentFactory.getCacheDir(app, "ad_image"), key + ".png");
            Files.write(image.toPath(), new byte[8]);
            assertTrue(image.setLastModified(1_000_000L * (i + 1)));
            downloaded.edit().putBoolean(key, true).commit();
        }
        // With a 10-byte limit, the 16 cached bytes are over the limit. The test expects a new
        // manager to delete the older file, which leaves 8 bytes, and to forget its downloaded
        // flag.
        NativeAdManager.maxCacheSize = 10;
        try {
            manager = NativeAdManager.getInstance(app);
        } finally {
            // The default is restored in finally so that a failing getInstance cannot leave the
            // tiny limit in place for the other tests.
            NativeAdManager.maxCacheSize = 32 * 1024 * 1024;
        }
        assertFalse(manager.isImageCached(urls[0]));
        assertTrue(manager.isImageCached(urls[1]));
    }

    /** The adapter asks before the local config is read; ACTION_CONFIG_FETCHED lets it load. */
    void showList(int rows) throws Exception {
        // A fresh ConfigReader has nothing loaded, so the manager starts out with no ad config.
        NativeAdManager.configReader = new ConfigReader();
        manager = NativeAdManager.getInstance(app);
        NativeAdManager.configReader = AdHost.LOCAL;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new NativeAdWrapAdapter<>(manager, new Rows(rows), R.layout.native_ad_item);
        list.setAdapter(adapter);
        activity.setContentView(list);
        manager.loadAds(activity, adapter, true);
        // No ads can be placed yet, so the count is only the wrapped rows.
        assertEquals(rows, adapter.getItemCount());

        // Loading the local config on the worker broadcasts ACTION_CONFIG_FETCHED, and that is
        // what lets the waiting adapter place its ads.
        AdHost.LOCAL.init(app, manager.worker);
        manager.worker.submit(() -> { }).get(5, SECONDS);
        // Rewrites the escaped image host to the server before idle() runs the downloads.
        AdHost.LOCAL.values.put("native_ads", AdHost.LOCAL.get("native_ads").replace("https:\\/\\/ads-img.example", server.url()));
        idle();
    }

    @Test
    public void adsArePlacedAtOffsetThenWithinTheIntervals() throws Exception {
        showList(20);
        List<Integer> adRows = new ArrayList<>();
        List<Integer> wrapped = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (adapter.items.get(i).isAd) adRows.add(i);
            else wrapped.add(adapter.toWrappedPosition(i));
        }
        // With 20 wrapped rows the test expects 5 ads at positions 2, 6, 9, 13 and 17, 25 rows in
        // all, with gaps of 4, 3, 4 and 4.
        assertEquals(Arrays.asList(2, 6, 9, 13, 17), adRows);
        assertEquals("com.example.drumpad", adapter.adsByPosition.get(2).pkg);
        for (int i = 1; i < adRows.size(); i++) {
            int gap = adRows.get(i) - adRows.get(i - 1);
            assertTrue(gap >= 3 && gap <= 5);
        }
        // The wrapped rows must map back to 0..19 in order, so no item is skipped or repeated
        // between the ads.
        for (int i = 0; i < wrapped.size(); i++) assertEquals(i, (int) wrapped.get(i));
        assertEquals(20, wrapped.size());

        // Placing ads again with evenOnly set is expected to give 24 rows, which is 4 ads, and to
        // leave odd position 17 without an ad.
        adapter.evenOnly = true;
        adapter.populateAds(adapter.ads, adapter.adConfig);
        assertEquals(24, adapter.getItemCount());
        assertNull(adapter.adsByPosition.get(17));
    }

    @Test
    public void adsWaitForEnoughWrappedRows() throws Exception {
        // Two wrapped rows are too few for an ad at position 2, so none is placed yet.
        showList(2);
        assertEquals(2, adapter.getItemCount());
        Rows rows = (Rows) adapter.wrappedAdapter;
        rows.count = 20;
        // Growing the list to 20 and sending the insert notification should give the same 25-row
        // layout as a list that starts with 20 rows.
        rows.notifyItemRangeInserted(2, 18);
        assertEquals(25, adapter.getItemCount());
        assertTrue(adapter.items.get(2).isAd);
    }

    @Test
    public void clickZeroesWeightOpensStoreOrLinkAndSwapsInTheNextAdOnceItsImageIsIn() throws Exception {
        // area_id is set before the list is built so that the click event is tracked as
        // ad_click:home.
        AdApp.setProperty("area_id", "home");
        showList(20);
        // Registers one activity that handles market and https VIEW intents, so that both kinds of
        // ad link can resolve to a target.
        ComponentName viewer = new ComponentName("viewer", "Viewer");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("market");
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(viewer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(viewer, filter);

        // Clicking the drum pad ad is expected to set its stored weight to 0, start a market URI
        // with id=pkg, track the click, and hold the violin entry as the pending replacement.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals(0, manager.getAdWeight("com.example.drumpad", -1));
        Uri store = shadowOf(activity).getNextStartedActivity().getData();
        assertEquals("market", store.getScheme());
        assertEquals("com.example.drumpad", store.getQueryParameter("id"));
        assertTrue(events.contains("ad_click:home"));
        NativeAdsConfig.AdAppEntry next = adapter.pendingNext.second;
        assertEquals("com.example.violin", next.pkg);

        // After its image downloads, the pending entry takes over position 2 and pendingNext is
        // cleared.
        idle();
        assertTrue(manager.isImageCached(next.imageUrl));
        assertTrue(new File(manager.getImagePath(next.imageUrl)).length() > 0);
        assertNull(adapter.pendingNext);
        assertEquals(next, adapter.adsByPosition.get(2));

        // The guitar ad at row 6 opens its https link instead of a store URI.
        list.findViewHolderForAdapterPosition(6).itemView.performClick();
        assertEquals("https://guitar.example/get", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void theAppsManagerShowsAdImagesAndPostsItsStatsOnceTheUiIsHidden() throws Exception {
        // Takes the app's real startup path through ActivityInitializer instead of showList, with
        // stats pointed at the server.
        System.setProperty("nativead.stats.url", server.url() + "/stats");
        SystemClock.setCurrentTimeMillis(60_000); // a device is up for longer than an ad row's 1 s between shows
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityInitializer.init(activity);
        manager = NativeAdManager.instance;
        idle();
        AdHost.LOCAL.values.put("native_ads", AdHost.LOCAL.get("native_ads").replace("https:\\/\\/ads-img.example", server.url()));
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new NativeAdWrapAdapter<>(manager, new Rows(12), R.layout.native_ad_item);
        list.setAdapter(adapter);
        activity.setContentView(list);
        manager.loadAds(activity, adapter, true);
        idle();

        AdImageView image = ((AdViewHolder) list.findViewHolderForAdapterPosition(2)).adImage;
        Drawable drawable = null;
        // Polls for up to 5 s, because the decode finishes on another thread and is delivered
        // through the main looper.
        for (int i = 0; i < 500 && drawable == null; i++) {
            Thread.sleep(10); // decoded on the image thread
            shadowOf(Looper.getMainLooper()).idle();
            drawable = image.getDrawable();
        }
        assertNotNull(drawable);
        assertEquals(2, drawable.getIntrinsicWidth()); // 4 px, decoded at half size on a narrow screen

        // Hiding the UI should post exactly one stats body, and that body should mention the drum
        // pad ad that was shown.
        app.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        manager.statsExecutor.submit(() -> { }).get(5, SECONDS);
        assertEquals(1, server.posts.size());
        assertTrue(server.posts.get(0).contains("com.example.drumpad"));
    }
}
