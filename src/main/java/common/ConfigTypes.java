/*
 * Holds the REMOTE reader; isEnabled turns true as soon as any value has been put into it.
 */
package common;

/**
 * The other config source: REMOTE, a remote config, which this app does not feed.
 */
public final class ConfigTypes {
    public static final ConfigReader REMOTE = new ConfigReader();

    /**
     * The remote config is on once it holds values.
     */
    public static boolean isEnabled() {
        return !REMOTE.values.isEmpty();
    }
}
