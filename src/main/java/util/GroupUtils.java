/*
 * Derives a country code from the first configured locale.
 */
package util;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Locale;

/**
 * The device's group for the per-group ad units: its country code, upper case (e.g. "US").
 */
public final class GroupUtils {
	private GroupUtils() {
	}

	@NonNull
	public static String getGroup(@NonNull Context context) {
		// Locale.ROOT keeps the upper-casing independent of the user's language, and a locale with
		// no country gives an empty group.
		return context.getResources().getConfiguration().getLocales().get(0).getCountry().toUpperCase(Locale.ROOT);
	}
}
