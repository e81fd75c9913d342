/*
 * Persists a single object of type T as JSON under one key, in a private SharedPreferences file
 * named after the concrete subclass.
 */
package pl.k2.droidoaudioteka.data;

import android.content.Context;
import android.content.SharedPreferences;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.common.JSONParsers.GSONParser;

public abstract class BaseData<T> implements IClearable {
    private final static String _ROOT_KEY = "root";

    protected SharedPreferences preferences = null;

    public BaseData() {
        // getClass() gives the runtime subclass, so RemoteConfigData and AppVersionInfoData each
        // get their own file.
        preferences = AudiotekaApplication.getInstance().getSharedPreferences(this.getClass().toString(), Context.MODE_PRIVATE);
    }

    protected void saveRoot(T config) {
        SharedPreferences.Editor editor = preferences.edit();
        // Saving null removes the key, so a later loadRoot returns null.
        if (config == null) {
            editor.remove(_ROOT_KEY);
        } else {
            editor.putString(_ROOT_KEY, GSONParser.save(config));
        }
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
        GSONParser.save(config);
    }

    protected T loadRoot(Class<T> c) {
        String save = preferences.getString(_ROOT_KEY, null);
        if (save != null) {
            T object = GSONParser.parse(save, c);
            return object;
        } else {
            return null;
        }
    }

    @Override
    public void clear() {
        SharedPreferences.Editor editor = preferences.edit();
        // Removes every key in this file, including extra keys a subclass adds, such as the
        // expiration time.
        editor.clear();
        editor.apply();
    }
}
