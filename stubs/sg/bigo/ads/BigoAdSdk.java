// Stand-in for the Bigo Ads SDK entry (not served): keeps the config; with no Bigo service here it never reports ready.
package sg.bigo.ads;

import android.content.Context;

import sg.bigo.ads.api.AdConfig;

public final class BigoAdSdk {
    public static AdConfig config;

    private BigoAdSdk() {
    }

    public static void initialize(Context context, AdConfig adConfig, InitListener listener) {
        config = adConfig;
    }

    public interface InitListener {
    }
}
