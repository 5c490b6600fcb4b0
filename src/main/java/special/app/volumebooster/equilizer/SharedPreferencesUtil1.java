/*
 * Each setting is a string under its own key, read with a default of "0". The tutorial flag is the
 * exception: a boolean that defaults to true. Writes go through the shared editor and are applied
 * without blocking. The static methods need an instance built first, because before that mSP and
 * mEditor are null and any call throws a NullPointerException. A later instance replaces both
 * fields, and every caller then shares that newest pair.
 */
package special.app.volumebooster.equilizer;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the equalizer, bass boost, virtualizer and reverb settings and the player tutorial flag.
 * Building an instance opens the file and sets {@link #mSP} and {@link #mEditor}, which the static
 * getters and setters use.
 */
public class SharedPreferencesUtil1 {
    private static final String PREFS_NAME = "volume_booster_equalizer";

    /**
     * Public and static, so any code can read these fields or replace them directly.
     */
    public static SharedPreferences mSP;
    public static SharedPreferences.Editor mEditor;

    public SharedPreferencesUtil1(Context context) {
        mSP = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // This one editor is reused for every write; each apply commits whatever is pending on it.
        mEditor = mSP.edit();
    }

    private static String get(String key) {
        // A key that was never written reads as "0", the same as a stored "0".
        return mSP.getString(key, "0");
    }

    private static void set(String key, String value) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // get right after a set sees the new value.
        mEditor.putString(key, value).apply();
    }

    public static boolean getTuts() {
        return mSP.getBoolean("tuts", true);
    }

    public static void setTuts(boolean value) {
        mEditor.putBoolean("tuts", value).apply();
    }

    public static String getTurnOnOffEqualizer() {
        return get("turn_on_off_equalizer");
    }

    public static void setTurnOnOffEqualizer(String value) {
        set("turn_on_off_equalizer", value);
    }

    public static String getIsCustomEqualizer() {
        return get("is_custom_equalizer");
    }

    public static void setIsCustomEqualizer(String value) {
        set("is_custom_equalizer", value);
    }

    public static String getPositionPresetEqualizer() {
        return get("position_preset_equalizer");
    }

    public static void setPositionPresetEqualizer(String value) {
        set("position_preset_equalizer", value);
    }

    public static String getProgressBassBooster() {
        return get("progress_bass_booster");
    }

    public static void setProgressBassBooster(String value) {
        set("progress_bass_booster", value);
    }

    public static String getProgressVirtualizer() {
        return get("progress_virtualizer");
    }

    public static void setProgressVirtualizer(String value) {
        set("progress_virtualizer", value);
    }

    public static String getPresetReverb() {
        return get("preset_reverb");
    }

    public static void setPresetReverb(String value) {
        set("preset_reverb", value);
    }
}
