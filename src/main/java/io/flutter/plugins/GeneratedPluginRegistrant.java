/*
 * Adds a new midi.MidiSynthesizerPlugin instance to the given engine's plugins; it is the only
 * plugin registered here.
 */
package io.flutter.plugins;

import androidx.annotation.NonNull;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * The registrant Flutter's tool writes into the app: adds the app's plugins to an engine.
 */
public final class GeneratedPluginRegistrant {
  public static void registerWith(@NonNull FlutterEngine flutterEngine) {
    flutterEngine.getPlugins().add(new midi.MidiSynthesizerPlugin());
  }
}
