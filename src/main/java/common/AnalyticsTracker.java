/*
 * Forwards each event and its parameters to Umeng's MobclickAgent, taking Umeng's global
 * application context, so callers pass no Context.
 */
package common;

import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.service.UMGlobalContext;

import java.util.Map;

/**
 * Sends the ad events to Umeng analytics.
 */
public class AnalyticsTracker implements EventTracker {
    @Override
    @SuppressWarnings("unchecked")
    public void track(String eventId, Map params) {
        MobclickAgent.onEventObject(UMGlobalContext.getAppContext(), eventId, params);
    }
}
