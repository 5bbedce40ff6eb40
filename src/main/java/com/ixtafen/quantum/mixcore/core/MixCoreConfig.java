/*
 * Feature flags for a session, created only through its Builder. The builder writes straight into
 * one config object and build returns that same object, so setter calls made after build still
 * change it. variant has no setter here and stays "Default" unless the field is assigned directly.
 */
package com.ixtafen.quantum.mixcore.core;

import androidx.annotation.NonNull;

public final class MixCoreConfig {
	public boolean adsEnabled = true;
	public boolean testMode = false;
	public boolean crashReporting = true;
	@NonNull
	public String variant = "Default";

	private MixCoreConfig() {

	}

	public static final class Builder {
		@NonNull
		public final MixCoreConfig config = new MixCoreConfig();

		@NonNull
		public MixCoreConfig build() {
			return config;
		}

		@NonNull
		public Builder setCrashReporting(boolean enabled) {
			config.crashReporting = enabled;
			return this;
		}

		@NonNull
		public Builder setAdsEnabled(boolean enabled) {
			config.adsEnabled = enabled;
			return this;
		}

		@NonNull
		public Builder setTestMode(boolean enabled) {
			config.testMode = enabled;
			return this;
		}
	}

	@NonNull
	public String getVariant() {
		return variant;
	}

	public boolean isCrashReporting() {
		return crashReporting;
	}

	public boolean isAdsEnabled() {
		return adsEnabled;
	}

	public boolean isTestMode() {
		return testMode;
	}
}
