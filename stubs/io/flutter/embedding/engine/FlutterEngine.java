// Stand-in for the Flutter engine (not served here): runs no Dart; holds the messenger the Dart side is played through, the plugins and the navigation channel.
package io.flutter.embedding.engine;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.embedding.engine.systemchannels.NavigationChannel;

public class FlutterEngine {
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PluginRegistry plugins = new PluginRegistry(dartExecutor);
    private final NavigationChannel navigationChannel = new NavigationChannel(dartExecutor);

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    public NavigationChannel getNavigationChannel() {
        return navigationChannel;
    }

    /**
     * Only detaches and drops the plugins; Flutter's destroy also shuts down the native engine.
     */
    public void destroy() {
        plugins.removeAll();
    }
}
