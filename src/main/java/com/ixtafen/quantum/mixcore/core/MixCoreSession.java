/*
 * Binds an activity and its MixCoreConfig with a LifecycleRegistry for extra state, and makes the
 * session reachable from a Context. wrapContext builds a MixCoreContextWrapper from the activity
 * and config. findInstance delegates the lookup to MixCoreContextWrapper.getCoreContext, and
 * requireInstance turns a null result from it into a MixCoreRuntimeException.
 */
package com.ixtafen.quantum.mixcore.core;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtafen.quantum.mixcore.core.exception.MixCoreRuntimeException;

import app.ui.LifecycleRegistry;

public final class MixCoreSession {
	public final Activity activity;
	/**
	 * Each session builds its own registry, so extras are not shared between sessions.
	 */
	public final LifecycleRegistry extras = new LifecycleRegistry();
	public final MixCoreConfig config;

	public MixCoreSession(@NonNull Activity activity, @NonNull MixCoreConfig config) {
		this.activity = activity;
		this.config = config;
	}

	@NonNull
	public static MixCoreSession requireInstance(@NonNull Context context) {
		MixCoreSession coreSession = findInstance(context);
		if (coreSession == null) {
			throw new MixCoreRuntimeException("MixCore is not installed.");
		}
		return coreSession;
	}

	@Nullable
	public static MixCoreSession findInstance(@NonNull Context context) {
		return MixCoreContextWrapper.getCoreContext(context);
	}

	@NonNull
	public static Context wrapContext(
			@NonNull Context baseContext,
			@NonNull Activity activity,
			@NonNull MixCoreConfig config
	) {
		return new MixCoreContextWrapper(baseContext, activity, config);
	}

	@NonNull
	public Activity getActivity() {
		return activity;
	}

	@NonNull
	public LifecycleRegistry getExtras() {
		return extras;
	}

	@NonNull
	public MixCoreConfig getConfig() {
		return config;
	}
}
