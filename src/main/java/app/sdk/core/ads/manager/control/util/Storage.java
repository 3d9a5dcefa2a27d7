package app.sdk.core.ads.manager.control.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one key-value store, over a single SharedPreferences file; init(Context) runs in the
 * Application's onCreate. store and shared keep instance-style calls working.
 */
public final class Storage {
    public static final Storage store = new Storage();
    public static final Storage shared = store;
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = getPreferences(context, "storage");
    }

    public static SharedPreferences getPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static Boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public static boolean get(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public static void put(String key, boolean value) {
        putBoolean(key, value);
    }

    public static long getLong(String key) {
        return getLong(key, 0L);
    }

    public static long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public static void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public static int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public static void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    public static String getString(String key) {
        return prefs.getString(key, null);
    }

    public static void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
