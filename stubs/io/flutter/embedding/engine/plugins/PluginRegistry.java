// Stand-in for the Flutter engine (not served here): an engine's plugins, attached to the engine and to the host activity.
package io.flutter.embedding.engine.plugins;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;

public final class PluginRegistry {
    private final List<FlutterPlugin> plugins = new ArrayList<>();
    private final FlutterPlugin.FlutterPluginBinding binding;
    private final ActivityPluginBinding activityBinding = () -> this.activity;
    private Activity activity;

    public PluginRegistry(BinaryMessenger messenger) {
        binding = new FlutterPlugin.FlutterPluginBinding(messenger);
    }

    /** Attaches the plugin to the engine, and to the activity when one is attached. */
    public void add(FlutterPlugin plugin) {
        // A plugin added twice is attached twice here, unlike Flutter, which skips a plugin whose
        // class is already registered.
        plugins.add(plugin);
        plugin.onAttachedToEngine(binding);
        if (activity != null && plugin instanceof ActivityAware) {
            ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
        }
    }

    public void attachToActivity(Activity activity) {
        // An activity already attached is not detached first, as Flutter does.
        this.activity = activity;
        for (FlutterPlugin plugin : plugins) {
            if (plugin instanceof ActivityAware) ((ActivityAware) plugin).onAttachedToActivity(activityBinding);
        }
    }

    public void detachFromActivity() {
        if (activity == null) return;
        for (FlutterPlugin plugin : plugins) {
            if (plugin instanceof ActivityAware) ((ActivityAware) plugin).onDetachedFromActivity();
        }
        activity = null;
    }

    public void removeAll() {
        detachFromActivity();
        for (FlutterPlugin plugin : plugins) plugin.onDetachedFromEngine(binding);
        plugins.clear();
    }
}
