/*
 * Immutable result of a MixCore ad call: a status code, the ad network's own result object and the
 * network's name, all set once in the constructor.
 */
package com.ixtafen.quantum.mixcore.core;

import androidx.annotation.NonNull;

/**
 * What an ad call hands back: a code, the network's own ad object and the network name.
 */
public class MixCoreResult {
	public final int code;
	@NonNull
	public final Object nativeResult;
	@NonNull
	public final String adsName;

	public MixCoreResult(int code, @NonNull Object nativeResult, @NonNull String adsName) {
		this.code = code;
		this.nativeResult = nativeResult;
		this.adsName = adsName;
	}
}
