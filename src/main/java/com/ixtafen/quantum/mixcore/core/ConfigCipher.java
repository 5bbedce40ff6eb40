/*
 * Offers two steps for the MixCore config: toKey turns a key string into its UTF-8 bytes, and
 * decrypt throws UnsupportedOperationException, whatever its input.
 */
package com.ixtafen.quantum.mixcore.core;

import androidx.annotation.NonNull;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * The config this would decrypt is hidden from readers on purpose, so no decoder is included:
 * decrypt decodes nothing and throws.
 */
final class ConfigCipher {
	ConfigCipher(int rounds) {
	}

	@NonNull
	static byte[] toKey(@NonNull String keyString) {
		// The length is counted in bytes, not characters: a character outside ASCII takes two to
		// four bytes.
		return keyString.getBytes(StandardCharsets.UTF_8);
	}

	@NonNull
	byte[] decrypt(@NonNull byte[] data, @NonNull byte[] key) throws NoSuchPaddingException, NoSuchAlgorithmException,
			IllegalBlockSizeException, InvalidAlgorithmParameterException, BadPaddingException, InvalidKeyException {
		// Callers must still catch the checked crypto exceptions the signature lists, although
		// only this unchecked exception leaves the method.
		throw new UnsupportedOperationException("No decoder of the MixCore config is included.");
	}
}
