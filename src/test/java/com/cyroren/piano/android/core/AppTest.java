package com.cyroren.piano.android.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private final App app = (App) RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE);

    private int userTypeAfterStart(SharedPreferences.Editor stored) {
        stored.commit();
        app.onCreate();
        return app.getUserType();
    }

    @Test
    public void startMigratesTheOldVersionToAUserType() {
        assertSame(app, App.Companion.getInst());
        assertEquals(1, userTypeAfterStart(prefs.edit().clear().putInt("ver", 1)));
        assertEquals(3, prefs.getInt("ver", 0));
        assertEquals(1, prefs.getInt("uType", -1));
        assertEquals(0, userTypeAfterStart(prefs.edit().clear().putInt("ver", 2)));
        assertEquals(3, userTypeAfterStart(prefs.edit().clear()));
        assertEquals(7, userTypeAfterStart(prefs.edit().clear().putInt("ver", 3).putInt("uType", 7)));
    }

    @Test
    public void eulaFlagIsReadAtStartAndWrittenOnlyWhenItChanges() {
        assertFalse(app.getEulaAccepted());
        app.setEulaAccepted(true);
        assertTrue(prefs.getBoolean("eula", false));
        prefs.edit().remove("eula").commit();
        app.setEulaAccepted(true);
        assertFalse(prefs.contains("eula"));
        userTypeAfterStart(prefs.edit().putBoolean("eula", true));
        assertTrue(app.getEulaAccepted());
    }
}
