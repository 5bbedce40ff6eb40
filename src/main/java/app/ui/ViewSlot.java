/*
 * Base class for a per-session ad view. Subclasses supply createView, measure and bindView, and
 * show runs them once and keeps the view for later shows. Every show replaces the stored callback
 * and moves the view into the named container if it sits elsewhere. reset detaches and forgets the
 * view, so the next show builds a new one. onDestroy, reached when the session's registry is
 * destroyed, does the same.
 */
package app.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtafen.quantum.mixcore.core.MixCoreSession;
import com.ixtafen.quantum.mixcore.core.listener.AdsListener;

import events.AdLoadCallback;

/**
 * A session's ad view: made, sized and bound on the first show, then put in whichever container
 * the show names. model is the adapter that owns it.
 */
public abstract class ViewSlot<M, C extends ViewGroup, V extends View> implements Lifecycle.Listener {
	@NonNull
	public final M model;
	@Nullable
	public V view;
	@Nullable
	public AdsListener callback;

	public ViewSlot(@NonNull M model) {
		this.model = model;
	}

	@NonNull
	public abstract V createView(@NonNull MixCoreSession session, @NonNull Activity activity);

	@NonNull
	public abstract Size measure(@NonNull MixCoreSession session, @NonNull Activity activity, @NonNull V view);

	public abstract void bindView(@NonNull MixCoreSession session, @NonNull Activity activity, @NonNull V view);

	/**
	 * Returns 1 once the view is in the container; callback gets this view's events from now on.
	 */
	public int show(@NonNull MixCoreSession session, @NonNull Activity activity, @NonNull C container,
			boolean preload, @Nullable AdLoadCallback callback) {
		// The callback is stored before any building happens, and passing null clears the previous
		// one.
		this.callback = callback;
		V v = view;
		if (v == null) {
			// Layout params come from measure and are set before bindView, only on creation; later
			// shows keep the first size.
			v = view = createView(session, activity);
			Size size = measure(session, activity, v);
			v.setLayoutParams(new ViewGroup.LayoutParams(size.width, size.height));
			bindView(session, activity, v);
		}
		// addView throws for a child that already has a parent, hence the detach first. A view
		// already in this container is left alone, so repeated shows never add it twice.
		if (v.getParent() != container) {
			detach(v);
			container.addView(v);
		}
		return 1;
	}

	public void hide(boolean hidden) {
		if (view != null) {
			// GONE also releases the view's layout space, unlike INVISIBLE.
			view.setVisibility(hidden ? View.GONE : View.VISIBLE);
		}
	}

	public void reset() {
		if (view != null) {
			detach(view);
		}
		view = null;
		callback = null;
	}

	private static void detach(@NonNull View v) {
		// Only a ViewGroup parent can remove the child; any other kind of parent is left
		// untouched.
		if (v.getParent() instanceof ViewGroup) {
			((ViewGroup) v.getParent()).removeView(v);
		}
	}

	@Override
	public void attach(@NonNull MixCoreSession session) {
	}

	@Override
	public void onDestroy() {
		reset();
	}

	/**
	 * Width and height are passed straight into ViewGroup.LayoutParams by show.
	 */
	public static final class Size {
		public final int width;
		public final int height;

		public Size(int width, int height) {
			this.width = width;
			this.height = height;
		}
	}
}
