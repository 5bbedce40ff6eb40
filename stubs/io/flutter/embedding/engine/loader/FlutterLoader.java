// Stand-in for the Flutter engine (not served here): the Flutter assets lie under flutter_assets/ in the app's assets.
package io.flutter.embedding.engine.loader;

import android.content.Context;

public final class FlutterLoader {
    private boolean initialized;

    public void startInitialization(Context applicationContext) {
        // Only sets a flag; Flutter loads native code.
        initialized = true;
    }

    public String getLookupKeyForAsset(String asset) {
        return "flutter_assets/" + asset;
    }
}
