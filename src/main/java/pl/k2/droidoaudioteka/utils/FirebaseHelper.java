/*
 * Derives the push topic from the stored store language, e.g. "cs" gives "cz_android", and reports
 * whether push notifications are enabled (default off).
 */
package pl.k2.droidoaudioteka.utils;

import pl.k2.droidoaudioteka.AudiotekaApplication;

public class FirebaseHelper {

    public static String getTopic(){
        return LanguageHelper.getCurrentPrefLanguagePrefixForWeb2() + "_android";
    }

    public static boolean shouldProcess() {
    return PreferencesHelper.getBoolean(AudiotekaApplication.getInstance(), "PUSH_NOTIFICATIONS", false);
}
}
