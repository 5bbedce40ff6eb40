/*
 * Keeps string settings in a ConcurrentHashMap shared across threads; get gives null for an absent
 * key and throws on a null key.
 */
package common;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Key-value settings of the native ads (native_switch, native_ads, upload_stats, ...).
 */
public class ConfigReader {
    public final Map<String, String> values = new ConcurrentHashMap<>();

    public String get(String key) {
        return values.get(key);
    }
}
