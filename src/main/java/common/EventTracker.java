/*
 * Contract for sending a named event with a raw parameter map.
 */
package common;

import java.util.Map;

/**
 * Receives the ad events (ad_show, ad_click) with their parameters.
 */
public interface EventTracker {
    void track(String eventId, Map params);
}
