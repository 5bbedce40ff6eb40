/*
 * Keyed store of Lifecycle listeners for one session. register stores a listener and then attaches
 * it to the session. destroy calls onDestroy on every entry in index order and then empties the
 * map.
 */
package app.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.ixtafen.quantum.mixcore.core.MixCoreSession;

/**
 * A session's extras: its ad controllers by key, torn down together by destroy. paused is set for
 * every tracked session by AdUtils.setAllPaused.
 */
public final class LifecycleRegistry {
	public final ArrayMap<String, Lifecycle.Listener> entries = new ArrayMap<>();
	public boolean paused;

	@Nullable
	public Lifecycle.Listener find(@NonNull String key) {
		return entries.get(key);
	}

	public void register(@NonNull String key, @NonNull Lifecycle.Listener listener, @NonNull MixCoreSession session) {
		// Registering again under the same key replaces the old entry without calling its
		// onDestroy.
		entries.put(key, listener);
		listener.attach(session);
	}

	public void destroy() {
		for (int i = 0; i < entries.size(); i++) {
			entries.valueAt(i).onDestroy();
		}
		entries.clear();
	}
}
