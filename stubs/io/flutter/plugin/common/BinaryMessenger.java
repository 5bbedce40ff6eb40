// Stand-in for the Flutter engine (not served here): carries method calls between Java and Dart as plain Java objects (no codec).
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** Sets, or with null removes, the handler of the Dart side's calls on a channel. */
    void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler);

    /** Sends the Dart side a call on a channel. */
    void send(String channel, MethodCall call);
}
