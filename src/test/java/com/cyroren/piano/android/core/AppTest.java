/*
 * Tests App's startup. Each test gets a created App from Start.install and reruns onCreate against
 * stored preferences to check the migration from the old version to a user type, the EULA flag,
 * and that Umeng and Adjust were started.
 */
package com.cyroren.piano.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustInstance;
import com.cyroren.piano.android.Start;
import com.umeng.commonsdk.UMConfigure;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppTest {

    /**
     * Runs for each test, since JUnit builds a new instance per test method; Start.install relies
     * on the class's LazyApplication(ON).
     */
    private final App app = (App) Start.install();
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

    /**
     * commit writes synchronously, so the second onCreate reads the values that were just stored.
     */
    private int userTypeAfterStart(SharedPreferences.Editor stored) {
        stored.commit();
        app.onCreate();
        return app.getUserType();
    }

    @Test
    public void startMigratesTheOldVersionToAUserType() {
        assertSame(app, App.Companion.getInst());
        // ver 1 becomes user type 1, and ver is rewritten to 3 with uType 1 stored.
        assertEquals(1, userTypeAfterStart(prefs.edit().clear().putInt("ver", 1)));
        assertEquals(3, prefs.getInt("ver", 0));
        assertEquals(1, prefs.getInt("uType", -1));
        // ver 2 gives 0, no ver gives 3, and ver 3 keeps the stored uType 7.
        assertEquals(0, userTypeAfterStart(prefs.edit().clear().putInt("ver", 2)));
        assertEquals(3, userTypeAfterStart(prefs.edit().clear()));
        assertEquals(7, userTypeAfterStart(prefs.edit().clear().putInt("ver", 3).putInt("uType", 7)));
    }

    @Test
    public void startInitialisesUmengAndAdjust() throws Exception {
        assertTrue(UMConfigure.getInitStatus());
        // Adjust keeps its handler in a private field, and a non-null handler shows that Adjust
        // was started.
        Field handler = AdjustInstance.class.getDeclaredField("activityHandler");
        handler.setAccessible(true);
        assertNotNull("Adjust started", handler.get(Adjust.getDefaultInstance()));
    }

    @Test
    public void eulaFlagIsReadAtStartAndWrittenOnlyWhenItChanges() {
        assertFalse(app.getEulaAccepted());
        app.setEulaAccepted(true);
        assertTrue(prefs.getBoolean("eula", false));
        // With the key removed behind the app's back, setting the same true again writes nothing,
        // so the write depends on the in-memory flag changing.
        prefs.edit().remove("eula").commit();
        app.setEulaAccepted(true);
        assertFalse(prefs.contains("eula"));
        // A stored true is read back by the next start.
        userTypeAfterStart(prefs.edit().putBoolean("eula", true));
        assertTrue(app.getEulaAccepted());
    }
}
