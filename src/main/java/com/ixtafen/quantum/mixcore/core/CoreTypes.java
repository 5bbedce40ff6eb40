/*
 * Groups the MixCore callback interfaces and the ad type enum: Action runs after a successful ad
 * call, BooleanConsumer can veto showing an ad, and ResultConsumer takes a single value.
 */
package com.ixtafen.quantum.mixcore.core;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Callback types of the MixCore API.
 */
public final class CoreTypes {
	private CoreTypes() {
	}

	@FunctionalInterface
	public interface ResultConsumer<T> {
		void accept(T value);
	}

	/**
	 * Run after an ad call of the given type succeeded.
	 */
	@FunctionalInterface
	public interface Action<T> {
		void run(@NonNull MixCoreApi api, @NonNull T type, @NonNull MixCoreSession session, @NonNull Activity activity);
	}

	/**
	 * Asked before an ad of the given type is shown; any answer but TRUE vetoes it.
	 */
	@FunctionalInterface
	public interface BooleanConsumer<T, R> {
		R test(@NonNull MixCoreApi api, @NonNull T type, @NonNull MixCoreSession session, @NonNull Context context);
	}

	/**
	 * Named by MixCoreImpl's calls, which pass the ordinal: BANNER for showSplash and
	 * showBannerAd, VIDEO for showRewardedVideo and loadRewardedVideo, INTERSTITIAL for
	 * showInterstitial and showNativeAd.
	 */
	public enum AdType {
		/**
		 * Callers pass the ordinal (BANNER 0, VIDEO 1, INTERSTITIAL 2), so reordering these
		 * constants changes the number each call sends.
		 */
		BANNER, VIDEO, INTERSTITIAL
	}
}
