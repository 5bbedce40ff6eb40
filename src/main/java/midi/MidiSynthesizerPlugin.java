/*
 * Exposes native synthesizer engines to Flutter over a method channel. createSynthesizer builds an
 * engine, stores it in a concurrent map under a new integer handle and replies with that handle.
 * Later calls carry the handle, either as the whole argument or as the "e" entry of an argument
 * map, look up the engine and forward the MIDI or playback command, replying with the engine's
 * result, null, or an error if no engine has that handle. The attached activity is kept for
 * loading sound fonts from assets, and a weak static reference gives other code access to the
 * plugin once it is attached to an engine.
 */
package midi;

import android.app.Activity;
import android.content.res.AssetManager;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtafen.midi.FluidSynthEngine;

import io.flutter.FlutterInjector;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** MidiSynthesizerPlugin */
public class MidiSynthesizerPlugin implements MethodCallHandler, FlutterPlugin, ActivityAware {

  /**
   * Set in onAttachedToEngine; getInstance returns null before that or once the plugin has been
   * garbage collected.
   */
  @Nullable public static WeakReference<MidiSynthesizerPlugin> instance = null;

  @Nullable
  public static MidiSynthesizerPlugin getInstance() {
    return instance == null ? null : instance.get();
  }

  /**
   * Maps each handle given to Dart to its engine. Entries leave only through destroySynthesizer or
   * destroyAllSynthesizers.
   */
  public final Map<Integer, FluidSynthEngine> synthesizers = new ConcurrentHashMap<>();
  /**
   * incrementAndGet runs before the first use, so handles start at 2, then 3 and so on. Neither 1
   * nor the 0 that getEngineKey returns for a missing argument ever names an engine.
   */
  public final AtomicInteger nextKey = new AtomicInteger(1);

  @Nullable public Activity activity;

  @Override
  public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
    // The Dart side must open a channel with this exact name for its calls to reach onMethodCall.
    MethodChannel channel =
            new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "example.plugin.MidiSynthesizer");
    channel.setMethodCallHandler(this);
    instance = new WeakReference<>(this);
  }

  @Override
  public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
    // destroySynthesizer, start, pause, resume, stop, flush and systemReset take the handle as the
    // whole argument. The other engine commands read a map whose "e" entry is the handle. Any
    // unknown method name gets notImplemented.
    switch (call.method) {
      case "createSynthesizer":
        createSynthesizer(result);
        break;
      case "destroySynthesizer":
        destroySynthesizer(call, result);
        break;
      case "addSoundFontFromAssets":
        addSoundFont(call, result);
        break;
      case "noteOn":
        noteOn(call, result);
        break;
      case "noteOff":
        noteOff(call, result);
        break;
      case "channelPressure":
        channelPressure(call, result);
        break;
      case "controlChange":
        controlChange(call, result);
        break;
      case "allNotesOff":
        allNotesOff(call, result);
        break;
      case "programChange":
        programChange(call, result);
        break;
      case "pitchBend":
        pitchBend(call, result);
        break;
      case "keyPressure":
        keyPressure(call, result);
        break;
      case "start":
        start(call, result);
        break;
      case "pause":
        pause(call, result);
        break;
      case "resume":
        resume(call, result);
        break;
      case "stop":
        stop(call, result);
        break;
      case "flush":
        flush(call, result);
        break;
      case "systemReset":
        systemReset(call, result);
        break;
      case "version":
        version(result);
        break;
      case "systemExclusiveEvent":
        systemExclusiveEvent(call, result);
        break;
      default:
        result.notImplemented();
        break;
    }
  }

  public final void createSynthesizer(Result result) {
    final int key = nextKey.incrementAndGet();
    final FluidSynthEngine engine = new FluidSynthEngine();
    // The gain is set once here, before the handle is published, so every engine starts with the
    // same gain.
    engine.getSettings().setGain(1.6d);
    synthesizers.put(key, engine);
    // This integer is the handle Dart must pass back in every later call.
    result.success(key);
  }

  /**
   * Each engine is stopped and released before the map is cleared, so no engine is left running
   * after its handle is gone.
   */
  public void destroyAllSynthesizers() {
    for (Map.Entry<Integer, FluidSynthEngine> entry : synthesizers.entrySet()) {
      FluidSynthEngine value = entry.getValue();
      if (null == value) continue;
      releaseEngine(value);
    }
    synthesizers.clear();
  }

  /**
   * stop comes before release. Any exception is logged and swallowed, so destroyAllSynthesizers
   * moves on to the next engine and destroySynthesizer still replies.
   */
  public final void releaseEngine(FluidSynthEngine engine) {
    try {
      engine.stop();
      engine.release();
    } catch (Exception e) {
      Log.e("MidiSynthesizer", e.getMessage());
      e.printStackTrace();
    }
  }

  /**
   * Removes the handle, stops and releases its engine and replies null, also for an unknown handle.
   */
  public final void destroySynthesizer(MethodCall call, Result result) {
    final int key = getEngineKey(call);
    // The handle is removed first, so destroying the same handle a second time finds nothing and
    // still replies null.
    final FluidSynthEngine engine = synthesizers.remove(key);
    if (engine != null) releaseEngine(engine);
    result.success(null);
  }

  /**
   * Needs the attached activity's AssetManager. With no activity attached it answers an error.
   */
  public final void addSoundFont(MethodCall call, Result result) {
    Activity activity = this.activity;
    if (null == activity) {
      result.error("MidiSynthesizer", "no activity attached", null);
      return;
    }

    // Unlike destroySynthesizer, this call reads the handle from the "e" map entry.
    Integer key = call.argument("e");
    String assetName = call.argument("path");
    if (null == assetName) {
      result.error("file path is null", null, null);
      return;
    }

    FluidSynthEngine engine = synthesizers.get(key);
    if (engine != null) {
      AssetManager assets = activity.getAssets();
      // The Flutter asset path is mapped to the lookup key the APK's AssetManager uses, for
      // example the key of a file bundled under the Flutter assets folder.
      String assetKey = FlutterInjector.instance().flutterLoader().getLookupKeyForAsset(assetName);
      engine.addSoundFont(assets, assetKey);
      result.success(null);
    } else {
      result.error("MidiSynthesizer native key is bad. Has it been destroyed?", null, null);
    }
  }

  public final void noteOn(MethodCall call, Result result) {
    Integer key = call.argument("e");
    Integer chan = call.argument("chan");
    Integer noteKey = call.argument("key");
    Integer vel = call.argument("vel");
    // checkArgs has already replied with an error when it returns false, so returning here keeps
    // the result from being answered twice.
    if (!checkArgs(result, chan, noteKey, vel)) return;
    FluidSynthEngine engine = synthesizers.get(key);
    if (engine != null) {
      // The reply is whatever the engine returns for the event, passed through unchanged.
      result.success(engine.eventOn(chan, noteKey, vel));
    } else {
      result.error("MidiSynthesizer native key is bad. Has it been destroyed?", null, null);
    }
  }

  public final void noteOff(MethodCall call, Result result) {
    Integer key = call.argument("e");
    Integer chan = call.argument("chan");
    Integer noteKey = call.argument("key");
    if (!checkArgs(result, chan, noteKey)) return;
    FluidSynthEngine engine = synthesizers.get(key);
    if (engine != null) {
      result.success(engine.eventOff(chan, noteKey));
    } else {
      result.error("MidiSynthesizer native key is bad. Has it been destroyed?", null, null);
    }
  }

  /**
   * The pressure value is read from the "program" map entry.
   */
  public final void channelPressure(MethodCall call, Result result) {
    Integer key = call.argument("e");
    Integer chan = call.argument("chan");
    Integer val = call.argument("program");
    if (!checkArgs(result, chan, val)) return;
    FluidSynthEngine engine = synthesizers.get(key);
    if (engine != null) {
      result.success(engine.channelPressure(chan, val));
    } else {
      result.error("MidiSynthesizer native key is bad. Has it been destroyed?", null, null);
    }
  }

  public final void controlChange(MethodCall call, Result result) {
    Integer key = call.argument("e");
    Integer chan = call.argument("chan");
    Integer controller = call.argument("control");
    Integer val = call.argument("val");
    if (!checkArgs(result, chan, controller)) return;
    FluidSynthEngine engine = synthesizers.get(key);
    if (engine != null) {
      result.success(engine.controlChange(chan, controller, val));
    } else {
      result.error("MidiSynthesizer native key is bad. Has it been destroyed?", null, null);
    }
  }

  public final void allNotesOff(MethodCall call, Result result) {
    Integer key = call.argument("e");
    Integer chan = call.argument("chan");
    if (!checkArgs(result, chan)) return;
    FluidSynthEngine engine = synthesizers.get(key);
    if (engine != null) {
      result.success(engine.allNotesOff(chan));
    } else {
      result.error("MidiSynthesizer native key is bad. Has it been destroyed?", null, null);
    }
  }

  public final void programChange(MethodCall call, Result result) {
    Integer key = call.argument("e");
    Integer chan = call.argument("chan");
    Integer val = call.argument("program");
    if (!checkArgs(result, chan, val)) return;
    FluidSynthEngine engine = synthesizers.get(key);
    if (engine != null) {
      result.success(engine.programChange(chan, val));
    } else {
      result.error("MidiSynthesizer native key is bad. Has it been destroyed?", null, null);
    }
  }

  public final void pitchBend(MethodCall call, Result result) {
    Integer key = call.argument("e");
    Integer chan = call.argument("chan");
    Integer val = call.argument("pitch");
    if (!checkArgs(result, chan, val)) return;
    FluidSynthEngine engine = synthesizers.get(key);
    if (engine != null) {
      result.success(engine.pitchBend(chan, val));
    } else {
      result.error("MidiSynthesizer native key is bad. Has it been destroyed?", null, null);
    }
  }

  public final void keyPressure(MethodCall call, Result result) {
    Integer key = call.argument("e");
    Integer chan = call.argument("chan");
    Integer noteKey = call.argument("key");
    Integer val = call.argument("val");
    if (!checkArgs(result, chan, noteKey)) return;
    FluidSynthEngine engine = synthesizers.get(key);
    if (engine != null) {
      result.success(engine.keyPressure(chan, noteKey, val));
    } else {
      result.error("MidiSynthesizer native key is bad. Has it been destroyed?", null, null);
    }
  }

  public final void start(MethodCall call, Result result) {
    // If no argument is passed the handle is 0, which never matches an engine, so the call gets
    // the bad-key error.
    int key = getEngineKey(call);
    FluidSynthEngine engine = synthesizers.get(key);
    if (engine != null) {
      // start, pause, resume, stop and flush reply null on success rather than an engine return
      // value.
      engine.start();
      result.success(null);
    } else {
      result.error("MidiSynthesizer", "MidiSynthesizer native key is bad. Has it been destroyed?", null);
    }
  }

  public final void pause(MethodCall call, Result result) {
    int key = getEngineKey(call);
    FluidSynthEngine engine = synthesizers.get(key);
    if (engine != null) {
      engine.pause();
      result.success(null);
    } else {
      result.error("MidiSynthesizer", "MidiSynthesizer native key is bad. Has it been destroyed?", null);
    }
  }

  public final void resume(MethodCall call, Result result) {
    int key = getEngineKey(call);
    FluidSynthEngine engine = synthesizers.get(key);
    if (engine != null) {
      engine.resume();
      result.success(null);
    } else {
      result.error("MidiSynthesizer", "MidiSynthesizer native key is bad. Has it been destroyed?", null);
    }
  }

  public final void stop(MethodCall call, Result result) {
    int key = getEngineKey(call);
    FluidSynthEngine engine = synthesizers.get(key);
    if (engine != null) {
      engine.stop();
      result.success(null);
    } else {
      result.error("MidiSynthesizer", "MidiSynthesizer native key is bad. Has it been destroyed?", null);
    }
  }

  public final void flush(MethodCall call, Result result) {
    int key = getEngineKey(call);
    FluidSynthEngine engine = synthesizers.get(key);
    if (engine != null) {
      engine.flush();
      result.success(null);
    } else {
      result.error("MidiSynthesizer", "MidiSynthesizer native key is bad. Has it been destroyed?", null);
    }
  }

  public final void systemReset(MethodCall call, Result result) {
    // Here the whole argument is taken as the Integer handle, not a map.
    Integer key = call.arguments();
    FluidSynthEngine engine = synthesizers.get(key);
    if (engine != null) {
      result.success(engine.systemReset());
    } else {
      result.error("MidiSynthesizer native key is bad. Has it been destroyed?", null, null);
    }
  }

  public final void systemExclusiveEvent(MethodCall call, Result result) {
    Integer key = call.argument("e");
    byte[] data = call.argument("data");
    Integer len = call.argument("len");
    // data gets its own null check and reply before len is checked by checkArgs.
    if (null == data) {
      result.error("MidiSynthesizer", "args is null", null);
      return;
    }
    if (!checkArgs(result, len)) return;
    FluidSynthEngine engine = synthesizers.get(key);
    if (engine != null) {
      // The byte array and its length are passed to the engine separately.
      result.success(engine.systemExclusiveEvent(data, len));
    } else {
      result.error("MidiSynthesizer native key is bad. Has it been destroyed?", null, null);
    }
  }

  public final void version(Result result) {
    // A fixed version string, the same for every engine, so no handle is needed.
    result.success("1.0.0716");
  }

  public final int getEngineKey(@NonNull MethodCall call) {
    Object object = call.arguments();
    // The cast unboxes the argument, so a non-Integer argument throws ClassCastException instead
    // of sending an error reply.
    return object == null ? 0 : (int) object;
  }

  /**
   * Replies with a single "args is null" error at the first null argument and returns false. The
   * varargs array itself is null only if a caller passes null explicitly.
   */
  public final boolean checkArgs(Result result, @Nullable Object... args) {
    if (args == null) {
      result.error("MidiSynthesizer", "args is null", null);
      return false;
    }
    for (Object a : args) {
      if (a == null) {
        result.error("MidiSynthesizer", "args is null", null);
        return false;
      }
    }
    return true;
  }

  @Override
  public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {}

  @Override
  public void onAttachedToActivity(@NonNull ActivityPluginBinding activityPluginBinding) {
    // Held for asset access by addSoundFont and cleared in onDetachedFromActivity. A config
    // change drops the old activity and holds the new one.
    activity = activityPluginBinding.getActivity();
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {
    // While no activity is attached, addSoundFont replies with an error until
    // onReattachedToActivityForConfigChanges supplies the new one.
    activity = null;
  }

  @Override
  public void onReattachedToActivityForConfigChanges(@NonNull ActivityPluginBinding activityPluginBinding) {
    activity = activityPluginBinding.getActivity();
  }

  @Override
  public void onDetachedFromActivity() {
    activity = null;
  }
}
