/*
 * Keeps the store language in the "StoreLanguagePrefix" preference and applies it as the process
 * locale. The app language is the stored value with underscores removed, or the default locale's
 * language when nothing usable is stored; the setter writes the preference first and then pushes
 * the locale into the base and application contexts. The stored code is also mapped to web
 * prefixes and looked up in a store list parsed from a raw JSON resource.
 */
package pl.k2.droidoaudioteka.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Locale;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.R;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.models.simple.Store;

public class LanguageHelper {

        /**
         * Reads the default Locale, which setCurrentAppLanguage replaces, so after a switch this
         * returns the chosen language rather than the device one.
         */
        public static String getCurrentUIAppLanguage() {
            Locale current = Locale.getDefault();
            String language = current.getLanguage();
            return language;
        }

        public static String getCurrentAppLanguage() {
            String prefLang = preferenceLanguage();
            // A stored "pl_" becomes "pl"; null or a single character falls back to the default
            // locale.
            if (prefLang != null && prefLang.length() >= 2) {
                prefLang = prefLang.replace("_", "");
                return prefLang;
            }
            return getCurrentUIAppLanguage();
        }

        public static void setCurrentAppLanguage(String lang) {
            setCurrentPrefLanguage(lang);
            setCurrentAppLanguage(lang, AudiotekaApplication.getInstance().getBaseContext());
            setCurrentAppLanguage(lang, AudiotekaApplication.getInstance());
        }

        public static void setCurrentAppLanguage(String lang, Context sourceContext) {
            // Null changes nothing, leaving the default locale and resources as they are.
            if (lang == null) {
                return;
            }

            // Locale.setDefault changes the whole process, not only these resources.
            Locale locale = new Locale(lang);
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            Resources resources = sourceContext.getResources();
            resources.updateConfiguration(config, resources.getDisplayMetrics());
        }

        public static String getAppsFlyerCountryName(Context ctx) {
            return ctx.getString(R.string.appsflyer_country_name);
        }

        public static String getCurrentPrefLanguage() {
            return PreferencesHelper.getString(AudiotekaApplication.getInstance(), "StoreLanguagePrefix", null);
        }

        public static void setCurrentPrefLanguage(String lang) {
            PreferencesHelper.putString(AudiotekaApplication.getInstance(), "StoreLanguagePrefix", lang);
        }

        public static String getCurrentAppLanguageAsPrefix() {
           // Example: stored "pl_" gives "pl" as the language and "pl_" again as the prefix.
           return getPrefixFromLanguage(getCurrentAppLanguage());
        }

        private static String preferenceLanguage() {
            return PreferencesHelper.getString(AudiotekaApplication.getInstance(), "StoreLanguagePrefix", null);
        }

        public static String getCurrentPrefLanguageAsPrefix() {
            // Unlike getCurrentAppLanguageAsPrefix, the raw stored value is used, and null yields
            // null.
            return getPrefixFromLanguage(preferenceLanguage());
        }

    public static String getCurrentPrefLanguagePrefixForWeb() {
        String prefLang = getCurrentPrefLanguage();
        Lh.logBK("CURRENT PREFERENCESLANGUAGE"+prefLang);
        return getCurrentPrefLanguagePrefixForWeb(prefLang);
    }

    public static boolean isPL() {
        Lh.logBK("Current app language " + getCurrentAppLanguage());
        return getCurrentAppLanguage().equals("pl");
    }

    public static boolean isDE() {
        Lh.logBK("Current app language " + getCurrentAppLanguage());
        return getCurrentAppLanguage().equals("de");
    }

    /**
     * Maps language codes to country prefixes, e.g. "cs" to "cz" and "en" to "uk"; other codes
     * pass through and null gives an empty string.
     */
    public static String getCurrentPrefLanguagePrefixForWeb(String pref){
        String prefLang = pref;
        String toReturn = "";
        if (prefLang == null) {
            return "";
        }
        if (prefLang.equals("cs")) {
            toReturn = "cz";
        } else if (prefLang.equals("en")) {
            toReturn = "uk";
        } else if (prefLang.equals("zh")) {
            toReturn = "cn";
        } else if (prefLang.equals("sv")) {
            toReturn = "se";
        } else {
            toReturn = prefLang;
        }
        return toReturn;
    }



    public static String getCurrentPrefLanguagePrefixForWeb2() {
        String prefLang = getCurrentPrefLanguage();
        Lh.logBK("CURRENT PREFERENCESLANGUAGE"+prefLang);
        return getCurrentPrefLanguagePrefixForWeb2(prefLang);
    }

    /**
     * Same mapping as getCurrentPrefLanguagePrefixForWeb except that "en" stays "en";
     * FirebaseHelper builds the push topic from it.
     */
    public static String getCurrentPrefLanguagePrefixForWeb2(String pref){
        String prefLang = pref;
        String toReturn = "";
        if (prefLang == null) {
            return "";
        }
        if (prefLang.equals("cs")) {
            toReturn = "cz";
        } else if (prefLang.equals("zh")) {
            toReturn = "cn";
        } else if (prefLang.equals("sv")) {
            toReturn = "se";
        } else {
            toReturn = prefLang;
        }
        return toReturn;
    }



    public static void setCurrentAppLanguageFromPref() {
            // A missing preference reaches the null check in setCurrentAppLanguage(String,
            // Context), so the locale stays unchanged.
            setCurrentAppLanguage(getCurrentPrefLanguage());
        }

        public static void setCurrentPrefLanguageFromApp() {
            // Copies the resolved app language back, so a default-locale fallback becomes the
            // stored value.
            setCurrentPrefLanguage(getCurrentAppLanguage());
        }

        public static String getPrefixFromLanguage(String lang) {
            return (lang != null) ? lang + "_" : null;
        }

        public static String getCurrentStoreName() {

            // The store list is parsed on first use and then reused through the shared stores
            // field.
            if(stores.isEmpty()){
                stores = getStores();
            }

            String prefLang = getCurrentPrefLanguage();
            for (Store s : stores) {
                // Matches the raw stored code, so a null or unmatched preference returns an empty
                // name.
                if (s.getCode().equals(prefLang))
                    return s.getName();
            }
            return "";
        }

    public static ArrayList<Store> stores = new ArrayList<>();

    /**
     * Parses the raw stores JSON into a new list on each call, without caching.
     */
    public static ArrayList<Store> getStores() {
        String storesJsonFile = StringHelper.readJsonFile(
                AudiotekaApplication.getInstance().getApplicationContext().getResources().openRawResource(R.raw.stores));
        Gson gson = new Gson();
        TypeToken typeToken = new TypeToken<ArrayList<Store>>(){};
        return gson.fromJson(storesJsonFile, typeToken.getType());
    }

}
