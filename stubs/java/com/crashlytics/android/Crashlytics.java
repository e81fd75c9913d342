// Stand-in for the Crashlytics SDK, which no registry serves: only the members the app calls.
// Reports go to android.util.Log.
package com.crashlytics.android;

import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

import io.fabric.sdk.android.Fabric;

public class Crashlytics {
    private static final String TAG = "Crashlytics";

    public final CrashlyticsCore core;

    private Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    /** The kit given to Fabric.with(), or null before it. */
    public static Crashlytics getInstance() {
        return Fabric.getKit(Crashlytics.class);
    }

    public static void setString(String key, String value) {
        Crashlytics crashlytics = getInstance();
        if (crashlytics == null) {
            Log.w(TAG, "Not initialized, key dropped: " + key);
            return;
        }
        // The SDK keeps the key and sends it with later crash reports; this stub only writes it to
        // the log.
        Log.i(TAG, "Key " + key + " = " + value);
    }

    public static void logException(Throwable throwable) {
        Crashlytics crashlytics = getInstance();
        if (crashlytics == null) {
            Log.w(TAG, "Not initialized, exception dropped", throwable);
            return;
        }
        crashlytics.core.logException(throwable);
    }

    public static class Builder {
        private CrashlyticsCore _core;

        public Builder core(CrashlyticsCore core) {
            _core = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(_core != null ? _core : new CrashlyticsCore.Builder().build());
        }
    }
}
