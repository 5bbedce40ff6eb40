/*
 * Turns an encrypted config blob into a flat map: ConfigCipher decrypts it with a key built from a
 * string, the bytes are read as UTF-8 JSON, and only the top-level scalar values are kept. Any
 * crypto or JSON failure is rethrown unchecked, so callers get either the whole map or an
 * exception, never a partial one.
 */
package com.ixtafen.quantum.mixcore.core;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Iterator;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("SpellCheckingInspection")
public final class ConfigDecoder {
	/**
	 * Static-only utility; throwing here also blocks reflective instantiation.
	 */
	private ConfigDecoder() {
		throw new AssertionError("Don't instance.");
	}

	/**
	 * Decrypts the data and returns its top-level JSON values, skipping arrays and objects.
	 */
	@NonNull
	public static Map<String, Object> decodeConfig(@NonNull byte[] data, @NonNull String keyString) {
		byte[] decrypted;
		try {
			decrypted = new ConfigCipher(50).decrypt(data, ConfigCipher.toKey(keyString));
		} catch (
				NoSuchPaddingException |
						NoSuchAlgorithmException |
						IllegalBlockSizeException |
						InvalidAlgorithmParameterException |
						BadPaddingException |
						InvalidKeyException e
		) {
			// Checked crypto exceptions are wrapped, so a wrong key or corrupted data surfaces as
			// a RuntimeException rather than an empty map.
			throw new RuntimeException(e);
		}

		String params = new String(decrypted, StandardCharsets.UTF_8);
		Map<String, Object> map = new ArrayMap<>();
		JSONObject json;
		try {
			json = new JSONObject(params);
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				Object value = json.get(key);
				// Nested values are dropped: {"A":1,"B":[2],"C":{}} yields only A=1, while a JSON
				// null is kept as JSONObject.NULL because it is neither type.
				if (value instanceof JSONArray || value instanceof JSONObject) {
					continue;
				}
				map.put(key, value);
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}

		return map;
	}
}
