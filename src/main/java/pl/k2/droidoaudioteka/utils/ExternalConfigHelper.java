/*
 * Stores externally supplied key/value settings in the private "ExternalConfig" preferences file,
 * choosing the stored type from the text of the value, and reads the diagnostic-log switch back
 * from that file with a resource default.
 */
package pl.k2.droidoaudioteka.utils;

import android.content.SharedPreferences;
import android.content.res.Resources;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.R;

public class ExternalConfigHelper {
    static final String DIAGNOSTIC_LOG_ENABLED = "diagnostic_log_enabled";

    /**
     * Integer is tried before boolean, so "42" is stored as an int, "TRUE" as a boolean, and "3.5"
     * or "9999999999" (too big for an int) as a string; commit writes synchronously.
     */
    public static void setExternalConfigValue(String key, String value){
        if(isInteger(value)){
            getPreferences().edit().putInt(key, Integer.parseInt(value)).commit();
        } else if(isBoolean(value)){
            getPreferences().edit().putBoolean(key, Boolean.parseBoolean(value)).commit();
        }else{
            getPreferences().edit().putString(key, value).commit();
        }
    }

    public static boolean isDiagnosticLogEnabled(){
        // An absent key falls back to the diagnostic_log bool resource.
        return getPreferences().getBoolean(DIAGNOSTIC_LOG_ENABLED, getResources().getBoolean(R.bool.diagnostic_log));
    }

    private static Resources getResources(){
        return AudiotekaApplication.getInstance().getResources();
    }

    private static SharedPreferences getPreferences(){
        return AudiotekaApplication.getInstance().getSharedPreferences("ExternalConfig", 0);
    }

    private static boolean isInteger(String string) {
        try {
            Integer.parseInt(string);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    static boolean isBoolean(String string) {
        // Boolean.parseBoolean never fails, so check the literal values instead
        return "true".equalsIgnoreCase(string) || "false".equalsIgnoreCase(string);
    }
}
