/*
 * Runs one-time migration steps when the running app version differs from the version recorded in
 * shared preferences. updateIfNeeded reads the stored version into lastAppVersion and compares it
 * with the running version. On a mismatch, update asks the provider for the updaters that match
 * the old version, runs each one in list order, and then records the current version. The
 * preference key is prefixed with the preferred language, or with the app language when no
 * preferred language is set.
 */
package pl.k2.droidoaudioteka.compatibility;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.compatibility.updaters.AppUpdater;
import pl.k2.droidoaudioteka.utils.LanguageHelper;
import pl.k2.droidoaudioteka.utils.PreferencesHelper;
import pl.k2.droidoaudioteka.utils.StringHelper;

public class CompatibilityFacade {
    /**
     * Filled by isAppVersionChanged and read by update, so update is only correct after that check
     * has run.
     */
    private String lastAppVersion = "";

    private IUpdatersProvider updatersProvider;

    public CompatibilityFacade(IUpdatersProvider updatersProvider) {
        this.updatersProvider = updatersProvider;
    }

    public void updateIfNeeded() {
        if (isAppVersionChanged()) {
            update();
        }
    }

    private boolean isAppVersionChanged() {
        lastAppVersion = getLastAppVersion();
        String currentVersion = AudiotekaApplication.getInstance().getAppVersionName();

        return !lastAppVersion.equals(currentVersion);
    }

    private void update() {
        // An empty stored version (nothing under either key) skips every updater and only records
        // the current version.
        if (!StringHelper.isEmptyString(lastAppVersion)) {
            ArrayList<AppUpdater> appUpdaters = updatersProvider.provideUpdaters(lastAppVersion);
            if (appUpdaters != null) {
                for (AppUpdater appUpdater : appUpdaters) {
                    appUpdater.update();
                }
            }
        }
        // Written even if no updater ran, so the next launch with the same version does nothing.
        setAppVersion(AudiotekaApplication.getInstance().getAppVersionName());
    }

    private void setAppVersion(String version) {
        String refix = LanguageHelper.getCurrentPrefLanguageAsPrefix();
        if (refix == null)
            refix = LanguageHelper.getCurrentAppLanguageAsPrefix();
        PreferencesHelper.putString(AudiotekaApplication.getInstance().getApplicationContext(), refix + "_LastAppVersion", version);
    }

    private String getLastAppVersion() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(AudiotekaApplication.getInstance());

        String prefix = LanguageHelper.getCurrentPrefLanguageAsPrefix();
        if (prefix == null)
            prefix = LanguageHelper.getCurrentAppLanguageAsPrefix();

        // The language-prefixed key is checked first; if it is empty, the unprefixed
        // "LastAppVersion" key is used instead.
        String version = preferences.getString(prefix + "_LastAppVersion", "");

        if (StringHelper.isEmptyString(version)) {
            version = preferences.getString("LastAppVersion", "");
        }

        return version;
    }
}
