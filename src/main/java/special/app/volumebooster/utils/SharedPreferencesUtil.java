/*
 * Static helpers that store booleans, ints and longs in one private preferences file. Callers
 * supply both the key and the default that is returned when the key is absent.
 */
package special.app.volumebooster.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's flags and counters in one preferences file.
 */
public class SharedPreferencesUtil {
    /**
     * The name of the preferences file; every helper reads and writes only this file.
     */
    private static final String PREFS_NAME = "volume_booster";

    /**
     * Looked up on each call rather than cached, so any Context works.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean isTagEnable(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void setTagEnable(Context context, String key, boolean value) {
        // apply() writes to disk in the background, but reads in the same process see the new
        // value at once. The int and long setters behave the same way.
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getTagValueInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void setTagValueInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getTagValueLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void setTagValueLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }
}
