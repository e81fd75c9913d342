// Stand-in for the Crashlytics SDK, which no registry serves: only the members the app calls.
// Reports go to android.util.Log.
package com.crashlytics.android.core;

import android.util.Log;

public class CrashlyticsCore {
    private static final String TAG = "Crashlytics";

    private final boolean _disabled;
    /** The default handler when the core was built; crashes go on to it. */
    private final Thread.UncaughtExceptionHandler _previousHandler;

    private CrashlyticsCore(boolean disabled) {
        _disabled = disabled;
        _previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public void logException(Throwable throwable) {
        if (!_disabled) {
            Log.w(TAG, "Non-fatal exception", throwable);
        }
    }

    void logFatal(Thread thread, Throwable throwable) {
        if (!_disabled) {
            Log.e(TAG, "Fatal exception in thread " + thread.getName(), throwable);
        }
    }

    Thread.UncaughtExceptionHandler getPreviousHandler() {
        return _previousHandler;
    }

    public static class Builder {
        private boolean _disabled;

        public Builder disabled(boolean disabled) {
            _disabled = disabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(_disabled);
        }
    }
}
