/*
 * Decides the locale the app runs in and applies it: init reads the stored tag once, wrapContext
 * builds a context set to that locale, and the lifecycle hooks recreate an activity whose
 * resources show a different locale. Until init runs, the device locale is used.
 */
package locale;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import java.util.Locale;

/**
 * The app's in-app language. It is the one stored under "language" in the app's preferences, and the
 * device's when none is stored.
 */
public final class Language {

    private static Locale appLocale;

    private Language() {
    }

    public static void init(Context context) {
        String tag = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
                .getString("language", null);
        // Tags are parsed with forLanguageTag, e.g. "pt-BR" gives Portuguese for Brazil; with no
        // stored tag the device locale stays in force.
        appLocale = tag == null ? null : Locale.forLanguageTag(tag);
    }

    /** The locale in force: the given one, else the app's, else the device's. */
    private static Locale localeOf(Locale locale) {
        if (locale != null) {
            return locale;
        }
        return appLocale != null ? appLocale : Locale.getDefault();
    }

    /** Gives the base context of an activity, with its configuration set to the language in force. */
    public static Context wrapContext(Context base, Activity activity, Locale locale) {
        // A copy, so the base context's own configuration is left unchanged.
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(localeOf(locale));
        return base.createConfigurationContext(configuration);
    }

    public static void onCreate(Activity activity) {
        onResume(activity);
    }

    /** An activity whose resources are in another language than the one in force is recreated. */
    public static void onResume(Activity activity) {
        Locale current = activity.getResources().getConfiguration().getLocales().get(0);
        // The finishing check skips recreating an activity that is already going away.
        if (!localeOf(null).equals(current) && !activity.isFinishing()) {
            activity.recreate();
        }
    }

    public static void onPause(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }
}
