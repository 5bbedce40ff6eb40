package com.ixtafen.quantum.mixcore.core;

import android.app.Application;
import android.content.res.AssetManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ixtafen.quantum.mixcore.core.CoreTypes.ResultConsumer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.Objects;

public final class MixCoreManager {
	/**
	 * Assigned once by createInstance, after initialize; every later call returns this value.
	 */
	public static volatile MixCoreApi instance;

	@NonNull
	public static MixCoreApi createInstance(
			@NonNull Application application,
			int adType,
			@Nullable ResultConsumer<MixCoreApi> onMixCoreCreated,
			@Nullable ResultConsumer<MixCoreApi> onMixCoreInitialized
	) {
		// Double-checked creation. Only the first call uses its adType and callbacks; later
		// calls ignore them.
		if (instance == null) {
			Objects.requireNonNull(application);

			synchronized (MixCoreManager.class) {
				if (instance == null) {
					MixCoreApi api = new MixCoreImpl(adType);
					// Runs before initialize, so settings applied here take effect during
					// initialization.
					if (onMixCoreCreated != null) {
						onMixCoreCreated.accept(api);
					}
					api.initialize(application);
					// Published only once initialized, so other threads never see a half-built core.
					instance = api;
					if (onMixCoreInitialized != null) {
						onMixCoreInitialized.accept(api);
					}
				}
			}
		}
		return instance;
	}

	@NonNull
	public static MixCoreApi initFromAssets(@NonNull Application application) {
		return initFromConfigFile(application, null, null);
	}

	@NonNull
	public static MixCoreApi getInstance() {
		if (instance == null) {
			throw new RuntimeException("MixCore is not initialize.");
		}
		return instance;
	}

	@NonNull
	public static MixCoreApi initFromConfigFile(
			@NonNull Application application,
			@Nullable ResultConsumer<MixCoreApi> onGetLocal,
			@Nullable ResultConsumer<MixCoreApi> onChanged
	) {
		// An existing instance returns early, so the asset is not read and neither callback runs.
		if (instance != null) {
			return instance;
		}

		Objects.requireNonNull(application);
		AssetManager assets = application.getAssets();
		try (InputStream is = assets.open("mix_core_configs")) {
			// The first byte is passed to MixCoreImpl, the rest is the encrypted configuration.
			int length = is.available() - 1;
			byte[] data = new byte[length];
			// Read as 0..255, e.g. a first byte 0x01 gives adType 1.
			int adType = is.read();
			if (is.read(data) != length) {
				throw new RuntimeException("IO Error");
			}
			//noinspection SpellCheckingInspection
			Map<String, Object> params = ConfigDecoder.decodeConfig(data, "MixCore" + application.getPackageName());

			return createInstance(
					application,
					adType,
					api -> {
						// The same map is loaded twice: once as remote before initialize, once as
						// local after it.
						api.getSettings().loadParams(params, true);
						if (onGetLocal != null) {
							onGetLocal.accept(api);
						}
					},
					api -> {
						api.getSettings().loadParams(params, false);
						if (onChanged != null) {
							onChanged.accept(api);
						}
					}
			);
		} catch (IOException e) {
			// Only I/O errors are mapped here; decode failures propagate as RuntimeException.
			throw new RuntimeException("MixCoreConfigures not found.", e);
		}
	}
}
