/*
 * Replaces MobclickAgent.onEvent so that Umeng events are kept in a list the tests can read
 * instead of going to the SDK.
 */
package com.cyroren.piano.android.app;

import android.content.Context;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Records the events the app gives Umeng (registered for every test in robolectric.properties). */
@Implements(MobclickAgent.class)
public class ShadowMobclickAgent {
    /**
     * The list is static and never cleared here, so tests clear it before use.
     */
    public static final List<String> events = new ArrayList<>();

    @Implementation
    protected static void onEvent(Context context, String id, Map<String, String> map) {
        // Stored as the id followed by the map's text, for example music{song=minuet}.
        events.add(id + map);
    }
}
