/*
 * Namespace for the Listener contract used by LifecycleRegistry entries; the private constructor
 * prevents instances.
 */
package app.ui;

import androidx.annotation.NonNull;

import com.ixtafen.quantum.mixcore.core.MixCoreSession;

public final class Lifecycle {
	private Lifecycle() {
	}

	/**
	 * Something kept in a session's LifecycleRegistry: attached when registered, destroyed with
	 * the registry.
	 */
	public interface Listener {
		void attach(@NonNull MixCoreSession session);

		void onDestroy();
	}
}
