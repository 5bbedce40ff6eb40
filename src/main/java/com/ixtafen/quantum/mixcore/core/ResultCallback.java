/*
 * Callback that delivers a Result, which adds an optional message and cause to the code, native
 * result and ads name held by MixCoreResult.
 */
package com.ixtafen.quantum.mixcore.core;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

@FunctionalInterface
public interface ResultCallback {

	void onResult(Result result);

	class Result extends MixCoreResult {
		@Nullable
		public final String message;
		@Nullable
		public final Throwable throwable;

		/**
		 * Argument order differs from the superclass constructor, which takes code, nativeResult,
		 * adsName.
		 */
		public Result(int code, @Nullable String message, @Nullable Throwable throwable,
				@NonNull String adsName, @NonNull Object nativeResult) {
			super(code, nativeResult, adsName);
			this.message = message;
			this.throwable = throwable;
		}

		@NonNull
		@Override
		public String toString() {
			// A null message still prints quoted, as message='null'.
			return "Result{message='" + message + "', throwable=" + throwable +
					", code=" + code +
					", nativeResult=" + nativeResult +
					", adsName='" + adsName + "'}";
		}
	}
}
