/*
 * Hooks into Robolectric's test-environment lifecycle to run a native-graphics warm-up on the main
 * thread before any test code.
 */
package com.cyroren.piano.android;

import android.graphics.BitmapFactory;
import org.robolectric.nativeruntime.DefaultNativeRuntimeLoader;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * The host's part for Robolectric's native graphics: its library fills its table of JNI classes on the first
 * call that needs it, with the JNIEnv of whichever thread called last, so several image threads that decode
 * first can look classes up through another thread's JNIEnv and abort the JVM ("JniConstants: Class not
 * found"). Loading the library and decoding a file on the main thread as each test's sandbox is set up fills
 * the table before any app thread runs. Registered in META-INF/services.
 */
public class NativeGraphicsSetup implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        // Loads Robolectric's native runtime library into the sandbox.
        DefaultNativeRuntimeLoader.injectAndLoad();
        // Any readable file will do, because decodeFile returns null for this non-image; the path
        // is relative to the working directory.
        BitmapFactory.decodeFile("src/main/AndroidManifest.xml");
    }
}
