/*
 * Contract for activity lifecycle callbacks, each receiving the core API with the activity;
 * MixCoreSettings keeps registered listeners in its listeners set.
 */
package com.ixtafen.quantum.mixcore.core;

import android.app.Activity;

import androidx.annotation.NonNull;

public interface ActivityLifecycleListener {

	void onCreated(@NonNull MixCoreApi mix, @NonNull Activity activity);

	void onStarted(@NonNull MixCoreApi mix, @NonNull Activity activity);

	void onResumed(@NonNull MixCoreApi mix, @NonNull Activity activity);

	void onDestroyed(@NonNull MixCoreApi mix, @NonNull Activity activity);
}
