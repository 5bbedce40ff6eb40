/*
 * Tests EulaActivity through the intents its static openers build. A plain host activity calls an
 * opener, the started intent is checked to target EulaActivity and then launched, and the page its
 * WebView loaded and its title are compared for terms and privacy. It also covers an intent with
 * no data and the two ways the screen closes.
 */
package com.cyroren.piano.android.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MenuItem;
import android.webkit.WebView;
import com.tap.music.piano.fun.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class EulaActivityTest {

    private static EulaActivity launched(boolean terms) {
        // A bare Activity is enough as the caller, and its shadow records the intent the opener
        // starts.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        if (terms) {
            EulaActivity.openTermsOfService(host);
        } else {
            EulaActivity.openPrivacyPolicy(host);
        }
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(EulaActivity.class.getName(), intent.getComponent().getClassName());
        // Launched with the opener's own intent, so the data it carries decides the page.
        return Robolectric.buildActivity(EulaActivity.class, intent).setup().get();
    }

    private static String loadedUrl(Activity activity) {
        // The shadow reports the last URL loaded into the WebView, or null when none was loaded.
        return shadowOf((WebView) activity.findViewById(R.id.html_web_view)).getLastLoadedUrl();
    }

    @Test
    public void termsAndPrivacyPagesLoadTheirAssetsUnderTheirTitles() {
        EulaActivity terms = launched(true);
        assertEquals("file:///android_asset/termsofservice.html", loadedUrl(terms));
        assertEquals(terms.getString(R.string.terms_of_service), terms.getTitle().toString());

        EulaActivity privacy = launched(false);
        assertEquals("file:///android_asset/privacypolicy.html", loadedUrl(privacy));
        assertEquals(privacy.getString(R.string.privacy_policy), privacy.getTitle().toString());
    }

    @Test
    public void noDataLeavesAnEmptyWebView() {
        // With no intent data, the WebView loads nothing.
        EulaActivity activity = Robolectric.buildActivity(EulaActivity.class).setup().get();
        assertNull(loadedUrl(activity));
    }

    @Test
    public void homeAndBackFinish() {
        ActivityController<EulaActivity> home = Robolectric.buildActivity(EulaActivity.class).setup();
        // A menu item with android.R.id.home stands for the action bar's up button.
        MenuItem up = new RoboMenuItem(android.R.id.home);
        home.get().onOptionsItemSelected(up);
        assertTrue(home.get().isFinishing());

        ActivityController<EulaActivity> back = Robolectric.buildActivity(EulaActivity.class).setup();
        // Back finishes the activity as well.
        back.get().onBackPressed();
        assertTrue(back.get().isFinishing());
    }
}
