/*
 * Defines the single-method listener for adapter ad events and the AdsInfo value that carries each
 * event: the api that raised it, the ad type and event codes, network, unit id, and the error or
 * ad object when present.
 */
package com.ixtafen.quantum.mixcore.core.listener;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtafen.quantum.mixcore.core.MixCoreApi;

/**
 * Receives the adapters' ad events.
 */
@FunctionalInterface
public interface AdsListener {

	void onAdsEvent(@NonNull AdsInfo info);

	/**
	 * adType: 0 banner, 1 interstitial, 2 rewarded. event: 0 displayed, 1 loaded, 2 hidden,
	 * 3 rewarded, 4 clicked, -1 failed (with the error).
	 */
	final class AdsInfo {
		@NonNull
		public final MixCoreApi api;
		public final int adType;
		public final int event;
		@NonNull
		public final String network;
		@NonNull
		public final String unitId;
		@Nullable
		public final Exception error;
		@Nullable
		public final Object ad;

		public AdsInfo(@NonNull MixCoreApi api, int adType, int event, @NonNull String network,
				@NonNull String unitId, @Nullable Exception error, @Nullable Object ad) {
			this.api = api;
			this.adType = adType;
			this.event = event;
			this.network = network;
			this.unitId = unitId;
			this.error = error;
			this.ad = ad;
		}

		@NonNull
		@Override
		public String toString() {
			// Leaves out api and ad, so a logged failure reads like AdsInfo{adType=1, event=-1,
			// ...} with the network, unit id and error.
			return "AdsInfo{adType=" + adType + ", event=" + event + ", network='" + network +
					"', unitId='" + unitId + "', error=" + error + "}";
		}
	}
}
