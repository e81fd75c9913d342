/*
 * Adds an expiration deadline to BaseData. Objects must be saved with a time-to-live in
 * milliseconds, and a load returns null once the current time reaches the stored deadline.
 */
package pl.k2.droidoaudioteka.data;

import android.content.SharedPreferences;

import java.util.Date;

public class ExpirableBaseData<T> extends BaseData<T> {
    private final static String _TIME_KEY = "expirationTime";

    @Override
    protected void saveRoot(T config) {
        // Blocks the one-argument save so that every write also records a deadline.
        throw new UnsupportedOperationException("Try to write expirable object without expiration time!");
    }

    protected void saveRoot(T config, long timeToExpire) {
        super.saveRoot(config);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(_TIME_KEY, new Date().getTime() + timeToExpire);
        editor.apply();
    }

    @Override
    protected T loadRoot(Class<T> c) {
        T root = super.loadRoot(c);
        // With no stored time, the default of 0 is always in the past, so the object counts as
        // expired.
        long expirationTime = preferences.getLong(_TIME_KEY, 0);
        if (expirationTime > new Date().getTime())
            return root;
        else
            return null;
    }
}
