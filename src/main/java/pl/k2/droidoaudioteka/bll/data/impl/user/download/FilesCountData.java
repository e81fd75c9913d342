/*
 * Stores a file count per key in a SharedPreferences file chosen by language, with an in-memory
 * map in front of it. setLanguage must run before any other call, since it opens the preferences
 * file named with the language prefix; switching language opens another file and empties the map.
 * Writes and clears go to both the map and the preferences, and -1 marks a missing count.
 */
package pl.k2.droidoaudioteka.bll.data.impl.user.download;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

import pl.k2.droidoaudioteka.bll.data.IMultiDataItem;
import pl.k2.droidoaudioteka.common.enums.Language;
import pl.k2.droidoaudioteka.common.helpers.Lh;

public class FilesCountData implements IMultiDataItem<Integer> {

    private final static String FILES_COUNTER_PREFERENCES_KEY = "FilesCounterPreferences_";
    /**
     * Sentinel returned when the preferences hold no count for the key.
     */
    private final int COUNT_NOT_EXIST = -1;
    private HashMap<String, Integer> filesCountMap = new HashMap<>();
    private Context context = null;
    private Language language = null;
    private SharedPreferences preferences = null;

    public FilesCountData(Context context) {
        this.context = context;
    }

    @Override
    public Integer getValue(String key) {
        // A lookup that finds nothing stored returns -1 without caching it, so a repeated lookup
        // of the same key reads preferences again and returns -1 as well.
        if (filesCountMap.containsKey(key)) {
            int count = filesCountMap.get(key);
            // A -1 can reach the map only through setValue(-1, key); reading it back then throws
            // instead of returning the sentinel.
            if (count == COUNT_NOT_EXIST) {
                throw new RuntimeException("nieprawidlowa wartosc");
            }
            return count;
        } else {
            int count = preferences.getInt(key, COUNT_NOT_EXIST);
            if (count != COUNT_NOT_EXIST) {
                filesCountMap.put(key, count);
            }
            return count;
        }
    }

    @Override
    public void setValue(Integer count, String key) {
        filesCountMap.put(key, count);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, count);
        // apply writes to disk asynchronously, but the map is already updated, so getValue sees
        // the new count at once.
        editor.apply();
        Lh.logBK("Files count for " + key + ": " + count);
    }

    @Override
    public void clear(String key) {
        filesCountMap.remove(key);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(key);
        editor.apply();
    }

    @Override
    public void clear() {
        filesCountMap.clear();
        SharedPreferences.Editor editor = preferences.edit();
        // Clears only the current language's preferences file; the files of other languages keep
        // their counts.
        editor.clear();
        editor.apply();
    }

    public void setLanguage(Language language) {
        if (language.equals(this.language)) {
            return;
        }
        this.language = language;
        preferences = context.getSharedPreferences(FILES_COUNTER_PREFERENCES_KEY + language.toPrefix(), Context.MODE_PRIVATE);
        filesCountMap.clear();
    }
}
