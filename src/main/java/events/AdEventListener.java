/*
 * Defines the listener for paid ad impressions and the AdEvent it receives: the api, format,
 * revenue in micros, network, the optional ad object and a mutable params map.
 */
package events;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.ixtafen.quantum.mixcore.core.MixCoreApi;

import java.util.Map;

/**
 * Observer of paid ad impressions, kept in the settings' adsRequests.
 */
@FunctionalInterface
public interface AdEventListener {

	void onAdEvent(@NonNull AdEvent event);

	/**
	 * One paid impression: its format name, revenue in micros and network; params carries extra
	 * values such as the currency.
	 */
	final class AdEvent {
		@NonNull
		public final MixCoreApi api;
		@NonNull
		public final String format;
		/**
		 * Millionths of the currency unit: a revenue of 0.0025 is 2500.
		 */
		public final long revenueMicros;
		@NonNull
		public final String network;
		@Nullable
		public final Object ad;
		/**
		 * Starts empty and stays mutable, so senders add extras after construction.
		 */
		@NonNull
		public final Map<String, Object> params = new ArrayMap<>();

		public AdEvent(@NonNull MixCoreApi api, @NonNull String format, long revenueMicros,
				@NonNull String network, @Nullable Object ad) {
			this.api = api;
			this.format = format;
			this.revenueMicros = revenueMicros;
			this.network = network;
			this.ad = ad;
		}
	}
}
