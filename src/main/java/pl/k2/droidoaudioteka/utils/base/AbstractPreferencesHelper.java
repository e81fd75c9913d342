package pl.k2.droidoaudioteka.utils.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

import pl.k2.droidoaudioteka.AudiotekaApplication;

/**
 * Static access to the default SharedPreferences, the same file the settings screen and the
 * services read. Writes are applied asynchronously; reads see them at once.
 */
public abstract class AbstractPreferencesHelper {

    private static final String _PREF_GSM_DOWNLOAD = "PREF_GSMDOWNLOAD";
    private static final String _PREF_GSM_DOWNLOAD_CURRENT_CHAPTER = "GSMDOWNLOAD_CURRENT_CHAPTER";

    /**
     * Downloading over mobile data, as chosen in the settings.
     */
    public enum GsmPreferenceState {
        ALWAYS_ASK,
        ONLY_CURRENT_CHAPTER,
        UNLIMITED_DOWNLOAD
    }

    /**
     * Unlimited download wins when both flags are set, as on the settings screen.
     */
    protected static GsmPreferenceState getGsmPreferenceState() {
        Context context = AudiotekaApplication.getInstance();
        if (getBoolean(context, _PREF_GSM_DOWNLOAD, false))
            return GsmPreferenceState.UNLIMITED_DOWNLOAD;
        if (getBoolean(context, _PREF_GSM_DOWNLOAD_CURRENT_CHAPTER, false))
            return GsmPreferenceState.ONLY_CURRENT_CHAPTER;
        return GsmPreferenceState.ALWAYS_ASK;
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    /**
     * A null value removes the key.
     */
    public static void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static void setString(Context context, String key, String value) {
        putString(context, key, value);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return preferences(context).getLong(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        preferences(context).edit().putLong(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return preferences(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    public static Set<String> getStringSet(Context context, String key, Set<String> defaultValue) {
        return preferences(context).getStringSet(key, defaultValue);
    }

    /**
     * A copy is stored: SharedPreferences skips a write when it is handed the set it already
     * holds, even if that set has changed since.
     */
    public static void putStringSet(Context context, String key, Set<String> value) {
        preferences(context).edit().putStringSet(key, value == null ? null : new HashSet<>(value)).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
