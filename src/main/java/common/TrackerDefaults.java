/*
 * Writes the event id and the map's text to the info log through AdLog.
 */
package common;

import java.util.Map;

/**
 * The fallback tracking when no analytics is at hand: the event is logged.
 */
public final class TrackerDefaults {
    public static void track(EventTracker tracker, String eventId, Map params) {
        AdLog.info("event " + eventId + " " + params);
    }
}
