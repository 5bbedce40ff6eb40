// Stand-in for the Flutter engine (not served here): route calls sent to the Dart side on "flutter/navigation".
package io.flutter.embedding.engine.systemchannels;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

public class NavigationChannel {
    private final MethodChannel channel;

    public NavigationChannel(BinaryMessenger messenger) {
        channel = new MethodChannel(messenger, "flutter/navigation");
    }

    public void popRoute() {
        channel.invokeMethod("popRoute", null);
    }
}
