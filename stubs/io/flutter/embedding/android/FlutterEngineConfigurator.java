// Stand-in for the Flutter engine (not served here): a host activity that sets up the fragment's engine.
package io.flutter.embedding.android;

import io.flutter.embedding.engine.FlutterEngine;

public interface FlutterEngineConfigurator {
    void configureFlutterEngine(FlutterEngine flutterEngine);

    void cleanUpFlutterEngine(FlutterEngine flutterEngine);
}
