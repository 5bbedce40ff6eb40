/*
 * Bundles the callbacks of one rewarded show. sendReward wraps the ads name and native object into
 * a SimpleResult for the required reward callback. sendResult wraps a code, message and error into
 * a Result for the optional sink. The flags are volatile so a write on one thread is visible on
 * others without locking.
 */
package app.ui;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtafen.quantum.mixcore.core.ResultCallback;
import com.ixtafen.quantum.mixcore.core.SimpleResultCallback;

/**
 * The callbacks of one rewarded show: the reward goes to the simple callback, every other event
 * to the optional sink. closed and ready record the hide and the reward.
 */
public final class RewardedCallbacks {
	@NonNull
	public final SimpleResultCallback rewardCallback;
	@Nullable
	public final ResultCallback sink;
	public volatile boolean closed;
	public volatile boolean ready;

	public RewardedCallbacks(@NonNull SimpleResultCallback rewardCallback, @Nullable ResultCallback sink) {
		this.rewardCallback = rewardCallback;
		this.sink = sink;
	}

	public boolean hasSink() {
		return sink != null;
	}

	public void sendResult(int code, @Nullable String message, @Nullable Throwable throwable, @NonNull String adsName, @NonNull Object nativeResult) {
		// sink must be non-null here, otherwise this throws NullPointerException; hasSink reports
		// which case applies.
		sink.onResult(new ResultCallback.Result(code, message, throwable, adsName, nativeResult));
	}

	public void sendReward(@NonNull String adsName, @NonNull Object nativeResult) {
		rewardCallback.onResult(new SimpleResultCallback.SimpleResult(adsName, nativeResult));
	}
}
