/*
 * Holds one static debug mode set through setMode; apply only writes the current mode to the
 * MixCore info log and changes nothing else.
 */
package com.ixtafen.quantum.mixcore.core;

import android.util.Log;

/**
 * Debug mode chosen by MixCoreImpl from the adapter type (1 or 2); apply logs the mode in force.
 */
public final class AdDebugConfig {
	public static int mode;

	private AdDebugConfig() {
	}

	public static void setMode(int mode) {
		AdDebugConfig.mode = mode;
	}

	public static void apply() {
		Log.i("MixCore", "Debug mode " + mode);
	}
}
