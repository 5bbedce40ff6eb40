// Stand-in for the Flutter engine (not served here): how the Flutter view would be drawn.
package io.flutter.embedding.android;

public enum TransparencyMode {
    opaque
}
