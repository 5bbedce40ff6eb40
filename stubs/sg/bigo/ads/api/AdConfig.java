// Stand-in for the Bigo Ads SDK's AdConfig (not served): app id, channel and debug flag.
package sg.bigo.ads.api;

public final class AdConfig {
    public String appId;
    public String channel;
    public boolean debug;

    public static final class Builder {
        private final AdConfig config = new AdConfig();

        public Builder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder setChannel(String channel) {
            config.channel = channel;
            return this;
        }

        public Builder setDebug(boolean debug) {
            config.debug = debug;
            return this;
        }

        public AdConfig build() {
            return config;
        }
    }
}
