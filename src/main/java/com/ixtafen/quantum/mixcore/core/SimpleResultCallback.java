/*
 * Callback for outcomes with no message or cause; SimpleResult always sets code 0 and keeps only
 * the native result and ads name.
 */
package com.ixtafen.quantum.mixcore.core;

import androidx.annotation.NonNull;

@FunctionalInterface
public interface SimpleResultCallback {

	void onResult(@NonNull SimpleResult result);

	class SimpleResult extends MixCoreResult {
		public SimpleResult(@NonNull String adsName, @NonNull Object nativeResult) {
			super(0, nativeResult, adsName);
		}

		@NonNull
		@Override
		public String toString() {
			return "Result{code=" + code +
					", nativeResult=" + nativeResult +
					", adsName='" + adsName + "'}";
		}
	}
}
