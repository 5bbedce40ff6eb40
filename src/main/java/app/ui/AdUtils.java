/*
 * Static helpers for the ad layer. They read a setting as text, run ordered predicate and action
 * callbacks for an ad type, and fan activity events out to the settings' lifecycle listeners. They
 * also check connectivity and flip the paused flag on many sessions at once. The int type in
 * allAccept and dispatchAll is an index into AdType.values(). It must lie between 0 and
 * values().length - 1, or the lookup throws ArrayIndexOutOfBoundsException.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;
import androidx.collection.ArraySet;

import com.ixtafen.quantum.mixcore.core.ActivityLifecycleListener;
import com.ixtafen.quantum.mixcore.core.Containers.CallbackHolder;
import com.ixtafen.quantum.mixcore.core.CoreTypes.Action;
import com.ixtafen.quantum.mixcore.core.CoreTypes.AdType;
import com.ixtafen.quantum.mixcore.core.CoreTypes.BooleanConsumer;
import com.ixtafen.quantum.mixcore.core.MixCoreApi;
import com.ixtafen.quantum.mixcore.core.MixCoreSession;
import com.ixtafen.quantum.mixcore.core.MixCoreSettings;

import java.util.Objects;
import java.util.SortedSet;

public final class AdUtils {
	private AdUtils() {
	}

	/**
	 * A key's value, as text, from the maps the settings' loadParams was given; an unset key reads
	 * "", which keeps a switch on and the interval unchanged.
	 */
	@NonNull
	public static String getConfigString(@NonNull MixCoreSettings settings, @NonNull String key) {
		// Objects.toString also turns a key stored with a null value into "". A non-string value
		// comes back as its toString text.
		return Objects.toString(settings.params.get(key), "");
	}

	/**
	 * True when every predicate answers TRUE for this ad type; the first other answer stops.
	 */
	public static boolean allAccept(@NonNull SortedSet<CallbackHolder<BooleanConsumer<AdType, Boolean>>> predicates,
			@NonNull MixCoreApi api, int type, @NonNull MixCoreSession session, @NonNull Context context) {
		// For example, type 0 selects the first declared AdType constant.
		AdType adType = AdType.values()[type];
		for (CallbackHolder<BooleanConsumer<AdType, Boolean>> holder : predicates) {
			// Both a null answer and FALSE reject; TRUE.equals avoids unboxing a null. An empty
			// predicate set accepts.
			if (!Boolean.TRUE.equals(holder.callback.test(api, adType, session, context))) {
				return false;
			}
		}
		return true;
	}

	public static void dispatchAll(@NonNull SortedSet<CallbackHolder<Action<AdType>>> actions,
			@NonNull MixCoreApi api, int type, @NonNull MixCoreSession session, @NonNull Activity activity) {
		AdType adType = AdType.values()[type];
		// Actions run in the SortedSet's order. An exception from one action skips those after it.
		for (CallbackHolder<Action<AdType>> holder : actions) {
			holder.callback.run(api, adType, session, activity);
		}
	}

	public static void dispatchCreated(@NonNull MixCoreApi api, @NonNull Activity activity) {
		// Listeners are fetched from the settings on every dispatch, so one added between events
		// receives the next one.
		for (ActivityLifecycleListener l : api.getSettings().getListeners()) l.onCreated(api, activity);
	}

	public static void dispatchStarted(@NonNull MixCoreApi api, @NonNull Activity activity) {
		for (ActivityLifecycleListener l : api.getSettings().getListeners()) l.onStarted(api, activity);
	}

	public static void dispatchResumed(@NonNull MixCoreApi api, @NonNull Activity activity) {
		for (ActivityLifecycleListener l : api.getSettings().getListeners()) l.onResumed(api, activity);
	}

	public static void dispatchDestroyed(@NonNull MixCoreApi api, @NonNull Activity activity) {
		for (ActivityLifecycleListener l : api.getSettings().getListeners()) l.onDestroyed(api, activity);
	}

	@SuppressWarnings("deprecation")
	public static boolean isNetworkAvailable(@NonNull Context context) {
		// A missing ConnectivityManager counts as offline. getActiveNetworkInfo returns null when
		// no network is active, and the suppression covers its deprecation.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void setAllPaused(@NonNull ArraySet<MixCoreSession> sessions, boolean paused) {
		for (MixCoreSession session : sessions) {
			// Only the flag on each session's extras changes; nothing here hides or stops any
			// view.
			session.getExtras().paused = paused;
		}
	}
}
