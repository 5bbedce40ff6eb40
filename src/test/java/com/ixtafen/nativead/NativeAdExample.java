/*
 * Runs the whole native-ad path under Robolectric and prints what happens instead of asserting it.
 * It writes three 64x64 PNGs to a temp folder that AdServer serves, starts the manager through
 * ActivityInitializer, points the configured image host at that server and wraps a 12-row list in
 * NativeAdWrapAdapter. It then prints the row layout, whether the first ad's image is cached, the
 * decoded size of row 2's image, and the stats the server received once the UI is hidden. Each
 * wait for background work submits an empty task to that executor and blocks on it, so it relies
 * on tasks running in the order they were submitted.
 */
package com.ixtafen.nativead;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.os.Looper;
import android.os.SystemClock;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixtafen.nativead.stub.AdServer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import common.AdHost;
import startup.ActivityInitializer;

/** README example, run with: mvn -q test -Dtest=NativeAdExample */
@RunWith(RobolectricTestRunner.class)
public class NativeAdExample {
    @Test
    public void run() throws Exception {
        File images = Files.createTempDirectory("images").toFile();
        for (String name : new String[] {"drumpad", "guitar", "kidsongs"}) {
            ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", new File(images, name + ".png"));
        }
        AdServer server = new AdServer(images);
        // Stats uploads go to the server's /stats path, where the request bodies are collected in
        // server.posts.
        System.setProperty("nativead.stats.url", server.url() + "/stats");
        SystemClock.setCurrentTimeMillis(60_000); // a device is up for longer than an ad row's 1 s between shows
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityInitializer.init(activity); // as the app's channel does: the shipped config, then the manager
        NativeAdManager manager = NativeAdManager.instance;
        manager.worker.submit(() -> { }).get(); // the manager's own read of the config
        // The search text is the JSON-escaped form of the host, with each slash written as \/,
        // because the raw config string is edited before it is parsed.
        AdHost.LOCAL.values.put("native_ads", AdHost.LOCAL.get("native_ads")
                .replace("https:\\/\\/ads-img.example", server.url())); // images from the stand-in server

        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        NativeAdWrapAdapter<RecyclerView.ViewHolder> adapter =
                new NativeAdWrapAdapter<>(manager, new NativeAdManagerTest.Rows(12), R.layout.native_ad_item);
        list.setAdapter(adapter);
        activity.setContentView(list);
        manager.loadAds(activity, adapter, true);
        // Runs the work queued on the main looper so that the ads are placed and the visible rows
        // are bound before the layout is printed.
        shadowOf(Looper.getMainLooper()).idle();

        // Ad rows print the package from adsByPosition, and item rows print the position they map
        // back to in the wrapped Rows adapter.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            System.out.println("row " + i + ": " + (adapter.items.get(i).isAd
                    ? "ad " + adapter.adsByPosition.get(i).pkg : "item " + adapter.toWrappedPosition(i)));
        }
        manager.worker.submit(() -> { }).get(); // the images are downloaded
        // Row 2 holds the first ad, as NativeAdManagerTest also expects for this layout.
        System.out.println("drum pad image cached: " + manager.isImageCached(adapter.adsByPosition.get(2).imageUrl));
        AdImageView image = ((AdViewHolder) list.findViewHolderForAdapterPosition(2)).adImage;
        // Polls for up to 500 × 10 ms = 5 s, idling the main looper each time so that the result
        // of the decode can be posted to the view.
        for (int i = 0; i < 500 && image.getDrawable() == null; i++) {
            Thread.sleep(10); // decoded on the image thread
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("row 2 shows its image: " + image.getDrawable().getIntrinsicWidth() + "x"
                + image.getDrawable().getIntrinsicHeight() + " (64x64 decoded at half size on a narrow screen)");

        // Hiding the UI is what makes the manager post its stats, and the empty task below waits
        // for that post to finish.
        activity.getApplication().onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN);
        manager.statsExecutor.submit(() -> { }).get(); // the stats are posted
        System.out.println("stats posted: " + server.posts);
        server.stop();
    }
}
