/*
 * Runs MainActivity end to end under Robolectric and talks to it as Dart would. start sets the
 * EULA flag, launches the activity, takes the DartExecutor of its FlutterFragment and waits out
 * the splash. call sends a method call on a channel and insists it was answered without an error,
 * and sent lists what the app pushed to Dart. The tests cover the consent dialog, the channels,
 * page links, native ads, Umeng events, purchases, back navigation and releasing synthesizers.
 */
package com.cyroren.piano.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.Spanned;
import android.view.ViewGroup;
import android.widget.TextView;
import com.cyroren.piano.android.app.ShadowMobclickAgent;
import com.cyroren.piano.android.core.App;
import com.ixtafen.common.PrivacyPolicyHelper;
import com.ixtafen.nativead.NativeAdManager;
import com.ixtafen.quantum.inapp.google.GoogleInApp;
import com.ixtafen.quantum.inapp.google.GoogleInAppTest;
import common.AdHost;
import io.flutter.embedding.android.FlutterFragment;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The method channel names the app registers: app utilities, in-app purchases and the MIDI
     * synthesizer.
     */
    private static final String APP = "com.ew.app.AppUtils";
    private static final String IN_APP = "com.ew.app.AppUtils_InApp";
    private static final String MIDI = "example.plugin.MidiSynthesizer";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private DartExecutor dart;

    @Before
    public void freshSingletons() {
        // The static singletons are cleared so that each test's activity builds its own instances,
        // and Umeng events recorded by earlier tests are dropped.
        GoogleInApp.instance = null;
        NativeAdManager.instance = null;
        ShadowMobclickAgent.events.clear();
    }

    /** Starts MainActivity as the launcher does and lets the splash run out (Lottie loads it on a thread). */
    private void start(boolean eulaAccepted) throws InterruptedException {
        // Set before the activity is built, because the choice between the consent dialog and the
        // check-in is made as it starts.
        App.Companion.getInst().setEulaAccepted(eulaAccepted);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The activity's first fragment is the FlutterFragment whose engine carries the channels.
        FlutterFragment fragment = (FlutterFragment) activity.getSupportFragmentManager().getFragments().get(0);
        dart = fragment.getFlutterEngine().getDartExecutor();
        ViewGroup screen = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // Up to 500 rounds of a 10 ms sleep plus one second of main-looper time, until the splash
        // leaves only the Flutter view.
        for (int i = 0; i < 500 && screen.getChildCount() > 1; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertEquals(1, screen.getChildCount());
    }

    private Object call(String channel, String method, Object arguments) {
        DartExecutor.Reply reply = dart.call(channel, method, arguments);
        // Replies posted to the main looper run before the reply is inspected.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(method, reply.answered);
        // The method name is the failure message, and a non-null code means the handler answered
        // with an error.
        assertNull(method, reply.code);
        return reply.value;
    }

    private List<String> sent(String channel) {
        List<String> calls = new ArrayList<>();
        // Each call the app made to Dart on the channel, as method:arguments, for example
        // checkIn:null.
        for (MethodCall c : dart.sent(channel)) calls.add(c.method + ":" + c.arguments);
        return calls;
    }

    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void consentDialogUntilAcceptedThenLinksOpenTheTerms() throws Exception {
        start(false);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // No check-in reaches Dart while the EULA is not accepted.
        assertTrue(sent(APP).isEmpty());

        TextView footer = dialog.findViewById(com.ixtafen.common.R.id.ewc_pp_footer);
        PrivacyPolicyHelper.SafeURLSpan[] links = ((Spanned) footer.getText())
                .getSpans(0, footer.length(), PrivacyPolicyHelper.SafeURLSpan.class);
        // The footer's first link points at the app's own eula path, which resolves to
        // EulaActivity.
        assertEquals("ew://com.tap.music.piano.fun/eula", links[0].getURL());
        links[0].onClick(footer);
        Intent link = nextStarted();
        assertEquals("/eula", link.getData().getPath());
        assertEquals(EulaActivity.class.getName(),
                activity.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        // Accepting closes the dialog and stores eula as true in the package-named preferences.
        dialog.findViewById(com.ixtafen.common.R.id.ewc_pp_accept).performClick();
        assertFalse(dialog.isShowing());
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), 0);
        assertTrue(prefs.getBoolean("eula", false));
    }

    @Test
    public void startRegistersTheChannelsAndAcceptedEulaChecksIn() throws Exception {
        start(true);
        assertNull(ShadowDialog.getLatestDialog());
        // With the EULA accepted there is no dialog and one check-in was sent; a fresh install
        // reports user type 3, no VIP, no subscription and no product details.
        assertEquals(Collections.singletonList("checkIn:null"), sent(APP));
        assertEquals(3, call(APP, "userType", null));
        assertEquals(0, call(IN_APP, "isVip", null));
        assertEquals(false, call(IN_APP, "subscription", "vip_month"));
        assertNull(call(IN_APP, "queryProductDetails", null));
        assertNotNull(call(MIDI, "version", null));
    }

    @Test
    public void gotoPageOpensEachPageAndRefusesOthers() throws Exception {
        start(true);
        // Pages 1 and 2 open the eula and private paths, 3 opens the share chooser and 4 the store
        // app link; page 5 is refused with error code AppUtils.
        call(APP, "gotoPage", 1);
        assertEquals("/eula", nextStarted().getData().getPath());
        call(APP, "gotoPage", 2);
        assertEquals("/private", nextStarted().getData().getPath());
        call(APP, "gotoPage", 3);
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
        call(APP, "gotoPage", 4);
        assertEquals("market://details?id=com.tap.music.piano.fun", nextStarted().getDataString());
        assertEquals("AppUtils", dart.call(APP, "gotoPage", 5).code);
    }

    @Test
    public void nativeAdsComeFromTheShippedConfigUnlessSwitchedOff() throws Exception {
        start(true);
        // Blocks until an empty task on the config executor has run, which gives the shipped
        // config time to load before the fetch.
        AdHost.LOCAL.executor.submit(() -> { }).get();
        @SuppressWarnings("unchecked")
        List<Map<String, Object>> ads = (List<Map<String, Object>>) call(APP, "fetchNativeADs", null);
        assertEquals("com.example.drumpad", ads.get(0).get("pkg"));
        assertEquals("Drum Pad", ads.get(0).get("title"));
        assertEquals(50, ads.get(0).get("weight"));
        assertTrue(ads.get(0).containsKey("imageUrl"));
        // Ads for this app's own package are never offered.
        for (Map<String, Object> ad : ads) assertFalse("installed", ad.get("pkg").equals(activity.getPackageName()));

        // native_switch 0 makes the fetch return null, and it is set back to 1 because
        // AdHost.LOCAL is static.
        AdHost.LOCAL.values.put("native_switch", "0");
        assertNull(call(APP, "fetchNativeADs", null));
        AdHost.LOCAL.values.put("native_switch", "1");
    }

    @Test
    public void analyticsEventsReachUmengAndNonMapsAreDropped() throws Exception {
        start(true);
        call(APP, "umMusicAnalyse", Collections.singletonMap("song", "minuet"));
        call(APP, "umFinishEvent", Collections.singletonMap("level", "3"));
        call(APP, "umCheckInEvent", Collections.singletonMap("day", "2"));
        // A string argument is answered without an error but sends no event, so only the three map
        // calls reach Umeng, each under its own event id.
        call(APP, "umMusicAnalyse", "minuet");
        assertEquals(List.of("music{song=minuet}", "finishLevels{level=3}", "userCheckIn{day=2}"),
                ShadowMobclickAgent.events);
    }

    @Test
    public void purchaseUpdateIsAcknowledgedAndDartIsTold() throws Exception {
        start(true);
        // The fake billing client is put into the live GoogleInApp, and a purchase with token
        // tok-1 is pushed through it.
        GoogleInAppTest.FakeClient store = GoogleInAppTest.install(GoogleInApp.instance);
        GoogleInAppTest.sendPurchase(activity, "tok-1");
        // The token is acknowledged, and Dart gets callback:true on the in-app channel.
        assertEquals(List.of("tok-1"), store.acknowledged);
        assertEquals(List.of("callback:true"), sent(IN_APP));
    }

    @Test
    public void backPopsTheRouteAndDestroyReleasesTheSynths() throws Exception {
        start(true);
        // Back goes to Flutter as a popRoute navigation message.
        activity.onBackPressed();
        assertEquals(List.of("popRoute:null"), sent("flutter/navigation"));

        // createSynthesizer answers with an integer handle; after destroy, starting that handle
        // fails with code MidiSynthesizer, which shows destroy released it.
        Integer synth = (Integer) call(MIDI, "createSynthesizer", null);
        controller.pause().stop().destroy();
        assertEquals("MidiSynthesizer", dart.call(MIDI, "start", synth).code);
    }
}
