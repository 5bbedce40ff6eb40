/*
 * Loads the bundled asset native_ads_config.json into the shared values of the single LOCAL
 * instance, reads it on a TaskExecutor, and announces through a local broadcast when the values
 * are in place. The executor is kept so that ConnectivityHelper can queue another read later.
 */
package common;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * The local config: the settings shipped in the asset native_ads_config.json. Each top-level
 * key becomes a value; objects and arrays keep their JSON text.
 */
public class AdHost extends ConfigReader {
    public static final AdHost LOCAL = new AdHost();

    public TaskExecutor executor;

    /**
     * Reads the asset on the executor.
     */
    public void init(Context context, TaskExecutor executor) {
        // The queued task holds only the application context, so a pending read keeps no activity
        // alive.
        final Context appContext = context.getApplicationContext();
        this.executor = executor;
        executor.submit(new Runnable() {
            @Override
            public void run() {
                load(appContext);
            }
        });
    }

    /**
     * Reads the asset at once, then broadcasts ACTION_CONFIG_FETCHED.
     */
    public void load(Context context) {
        try (InputStream in = context.getAssets().open("native_ads_config.json")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            IntentFactory.copyStream(in, out);
            JSONObject json = new JSONObject(out.toString("UTF-8"));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Strings are stored as they are, while numbers, booleans, objects and arrays are
                // stored as their JSON text, e.g. {"native_switch":true} stores "true".
                values.put(key, json.get(key).toString());
            }
            // Sent only after every key is stored; any failure, such as a missing asset or bad
            // JSON, is logged and no broadcast goes out.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_CONFIG_FETCHED"));
        } catch (Exception e) {
            AdLog.error("local config not read: " + e);
        }
    }
}
