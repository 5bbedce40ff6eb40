/*
 * Checks that StatsUploader counts shows and clicks for each ad entry, keeps the counts when a
 * post fails, and clears them once a post succeeds. The posted JSON carries the app id under "r"
 * and, under "a", one object per ad with its package, image, show count and click count.
 */
package com.ixtafen.nativead;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixtafen.nativead.stub.AdServer;

import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatsUploaderTest {
    AdServer server;

    @After
    public void tearDown() {
        System.clearProperty("nativead.stats.url");
        server.stop();
    }

    @Test
    public void countsArePostedAndKeptForTheNextTryWhenThePostFails() throws Exception {
        server = new AdServer(Files.createTempDirectory("images").toFile());
        StatsUploader uploader = new StatsUploader(RuntimeEnvironment.getApplication());
        NativeAdsConfig.AdAppEntry drums = new NativeAdsConfig.AdAppEntry();
        drums.pkg = "com.example.drumpad";
        drums.imageUrl = "drums.png";
        uploader.onAdShown(drums);
        uploader.onAdClicked(drums);

        // The /missing path makes the post fail: nothing is collected and the one show is still
        // counted.
        System.setProperty("nativead.stats.url", server.url() + "/missing");
        uploader.uploadStats();
        assertTrue(server.posts.isEmpty());
        assertEquals(1, (int) uploader.showCounts.get(drums));

        // A second show makes the count 2, so a successful post must send s = 2 and c = 1 and then
        // empty both maps.
        uploader.onAdShown(drums);
        System.setProperty("nativead.stats.url", server.url() + "/stats");
        uploader.uploadStats();
        assertTrue(uploader.showCounts.isEmpty() && uploader.clickCounts.isEmpty());
        JSONObject posted = new JSONObject(server.posts.get(0));
        assertEquals("com.tap.music.piano.fun", posted.getString("r"));
        JSONObject counts = posted.getJSONArray("a").getJSONObject(0);
        assertEquals("com.example.drumpad", counts.getString("p"));
        assertEquals("drums.png", counts.getString("i"));
        assertEquals(2, counts.getInt("s"));
        assertEquals(1, counts.getInt("c"));
    }
}
