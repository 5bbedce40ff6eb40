/*
 * Relays one activity's lifecycle to a MixCoreApi. Create, start, resume and destroy are
 * forwarded, while pause, stop and state saving do nothing. registerCallbacks registers a fresh
 * instance on the activity itself, so it hears only that activity's events.
 */
package app.ui;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtafen.quantum.mixcore.core.MixCoreApi;

/**
 * Forwards one activity's lifecycle to MixCore.
 */
public final class ActivityCallbacks implements Application.ActivityLifecycleCallbacks {
	@NonNull
	public final MixCoreApi core;

	public ActivityCallbacks(@NonNull MixCoreApi core) {
		this.core = core;
	}

	/**
	 * Each call adds a new instance, so registering twice for one activity forwards every event
	 * twice.
	 */
	public static void registerCallbacks(@NonNull MixCoreApi core, @NonNull Activity activity) {
		activity.registerActivityLifecycleCallbacks(new ActivityCallbacks(core));
	}

	@Override
	public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
		core.onActivityCreated(activity);
	}

	@Override
	public void onActivityStarted(@NonNull Activity activity) {
		core.onStart(activity);
	}

	@Override
	public void onActivityResumed(@NonNull Activity activity) {
		core.onResume(activity);
	}

	/**
	 * Left empty, so MixCore is never told about pauses or stops.
	 */
	@Override
	public void onActivityPaused(@NonNull Activity activity) {
	}

	@Override
	public void onActivityStopped(@NonNull Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(@NonNull Activity activity) {
		core.onActivityDestroyed(activity);
	}
}
