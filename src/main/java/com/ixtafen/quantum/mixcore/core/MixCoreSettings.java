/*
 * Mutable ad settings and callback registries shared by the core, plus merging of config maps into
 * them. loadParams stores every map in params, copies six typed keys onto fields only when
 * isRemote is true, then passes the map to the subclass's applyParams. MixCoreManager loads the
 * same decoded map twice: with isRemote true before initialize and with false after it.
 */
package com.ixtafen.quantum.mixcore.core;

import static androidx.annotation.RestrictTo.Scope.LIBRARY_GROUP;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.collection.ArraySet;

import com.ixtafen.quantum.mixcore.core.CoreTypes.Action;
import com.ixtafen.quantum.mixcore.core.CoreTypes.AdType;
import com.ixtafen.quantum.mixcore.core.CoreTypes.BooleanConsumer;
import com.ixtafen.quantum.mixcore.core.listener.AdsListener;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.concurrent.ConcurrentSkipListSet;

import events.AdEventListener;

public abstract class MixCoreSettings {

	/**
	 * Kept in CallbackHolder's sort order; ConcurrentSkipListSet allows iteration while other
	 * threads add or remove, and a holder that compares equal to an existing one is not added.
	 */
	public final SortedSet<Containers.CallbackHolder<BooleanConsumer<AdType, Boolean>>> predicateCallbacks =
			new ConcurrentSkipListSet<>();

	public final SortedSet<Containers.CallbackHolder<Action<AdType>>> actionCallbacks =
			new ConcurrentSkipListSet<>();

	/**
	 * ArraySet drops listeners that are equal to one already present.
	 */
	public final ArraySet<AdEventListener> adsRequests = new ArraySet<>();

	public final ArraySet<ActivityLifecycleListener> listeners = new ArraySet<>();

	/**
	 * Defaults to 1; a remote "OlParamM" value replaces it.
	 */
	public int olParam = 1;
	public boolean debugEnabled = false;
	public boolean checkEnabled = true;
	public boolean deoParam = false;
	public boolean bannerEnabled = true;
	public boolean videoEnabled = true;
	public boolean interstitialEnabled = true;
	public boolean eolEnabled = false;

	public long startTime = 0L;
	/**
	 * Defaults to 0 and stays non-negative when written through setInterval.
	 */
	public int interval = 0;
	public AdsListener adsListener;
	// Every map loadParams was given, merged (a later value wins); getOnlineParam reads from here.
	public final Map<String, Object> params = new HashMap<>();

	/**
	 * A null map is ignored. Remote values are cast directly, so "Debug", "CheckCtrl", "DEOParam"
	 * and "EOlPCtrl" must already be Boolean and "IInterval" and "OlParamM" Integer; a string
	 * "true" throws ClassCastException.
	 */
	public void loadParams(@Nullable Map<String, Object> params, boolean isRemote) {
		if (params == null) {
			return;
		}
		// Merged before any cast, so the raw values stay in params even if a later cast throws.
		this.params.putAll(params);

		// Keys absent from the map leave the current field values as they are.
		if (isRemote) {
			Object debugParam = params.get("Debug");
			if (debugParam != null) {
				setDebugEnabled(((Boolean) debugParam));
			}
			Object intervalInt = params.get("IInterval");
			if (intervalInt != null) {
				// A negative value is clamped by setInterval.
				setInterval(((Integer) intervalInt));
			}
			Object checkParam = params.get("CheckCtrl");
			if (checkParam != null) {
				setCheckEnabled(((Boolean) checkParam));
			}
			Object deoParamBool = params.get("DEOParam");
			if (deoParamBool != null) {
				setDeoParam(((Boolean) deoParamBool));
			}
			Object olParamInt = params.get("OlParamM");
			if (olParamInt != null) {
				setOlParam(((Integer) olParamInt));
			}
			Object eolEnableBool = params.get("EOlPCtrl");
			if (eolEnableBool != null) {
				setEolEnabled(((Boolean) eolEnableBool));
			}
		}

		// The subclass receives only this call's map, not the merged params.
		applyParams(params, isRemote);
	}

	/**
	 * Runs after the built-in keys are applied, so subclass code sees the updated fields.
	 */
	public abstract void applyParams(@NonNull Map<String, Object> params, boolean isRemote);

	/**
	 * Returns the live set; callers register and remove callbacks on it directly.
	 */
	@NonNull
	@RestrictTo(LIBRARY_GROUP)
	public final SortedSet<Containers.CallbackHolder<BooleanConsumer<AdType, Boolean>>> getPredicateCallbacks() {
		return predicateCallbacks;
	}

	@RestrictTo(LIBRARY_GROUP)
	public final ArraySet<ActivityLifecycleListener> getListeners() {
		return listeners;
	}

	@NonNull
	@RestrictTo(LIBRARY_GROUP)
	public final SortedSet<Containers.CallbackHolder<Action<AdType>>> getActionCallbacks() {
		return actionCallbacks;
	}

	public void setAdsListener(@Nullable AdsListener listener) {
		this.adsListener = listener;
	}

	public void setDebugEnabled(boolean enabled) {
		this.debugEnabled = enabled;
	}

	public void setBannerEnabled(boolean enabled) {
		this.bannerEnabled = enabled;
	}

	public void setCheckEnabled(boolean enabled) {
		this.checkEnabled = enabled;
	}

	public void setInterstitialEnabled(boolean enabled) {
		this.interstitialEnabled = enabled;
	}

	public void setEolEnabled(boolean enabled) {
		this.eolEnabled = enabled;
	}

	public void setDeoParam(boolean enabled) {
		this.deoParam = enabled;
	}

	public void setVideoEnabled(boolean enabled) {
		this.videoEnabled = enabled;
	}

	public void setInterval(int interval) {
		// Clamps at zero: -5 gives 0, 30 stays 30.
		this.interval = Math.max(interval, 0);
	}

	@RestrictTo(LIBRARY_GROUP)
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public void setOlParam(int param) {
		this.olParam = param;
	}

	public int getOlParam() {
		return olParam;
	}

	public boolean isDebugEnabled() {
		return debugEnabled;
	}

	public boolean isBannerEnabled() {
		return bannerEnabled;
	}

	public boolean isCheckEnabled() {
		return checkEnabled;
	}

	public boolean isInterstitialEnabled() {
		return interstitialEnabled;
	}

	public boolean isEolEnabled() {
		return eolEnabled;
	}

	public boolean isDeoParam() {
		return deoParam;
	}

	public boolean isVideoEnabled() {
		return videoEnabled;
	}

	public int getInterval() {
		return interval;
	}

	@RestrictTo(LIBRARY_GROUP)
	public long getStartTime() {
		return startTime;
	}
}
