/*
 * Saves attribution values as preference strings and reads four of them back by fixed keys, each
 * defaulting to an empty string. The user id comes from the AppsFlyer library instead of from
 * preferences.
 */
package pl.k2.droidoaudioteka.utils;

import com.appsflyer.AppsFlyerLib;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.utils.base.AbstractPreferencesHelper;

public class AppsFlyerHelper extends AbstractPreferencesHelper {

    /**
     * Accepts any key, but the getters below read back only values saved as media_source,
     * campaign, adgroup or adset.
     */
    public static void setConversionData(final String key, final String value) {
        putString(AudiotekaApplication.getInstance(), key, value);
    }

    public static String getMediaSource() {
        return getString(AudiotekaApplication.getInstance(), "media_source", "");
    }

    public static String getCampaign() {
        return getString(AudiotekaApplication.getInstance(), "campaign", "");
    }

    public static String getAdgroup() {
        return getString(AudiotekaApplication.getInstance(), "adgroup", "");
    }

    public static String getAdset() {
        return getString(AudiotekaApplication.getInstance(), "adset", "");
    }

    public static String getUserId() {
        return AppsFlyerLib.getInstance().getAppsFlyerUID(AudiotekaApplication.getInstance());
    }
}
