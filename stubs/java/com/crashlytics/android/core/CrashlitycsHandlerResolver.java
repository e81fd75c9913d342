// Stand-in for the app's helper in the Crashlytics package (name as the app spells it): only the member the app calls.
// The handler logs the crash through the core, then passes it to the default handler that was set
// when the core was built. A crash that comes back into it while being passed on stops there.
package com.crashlytics.android.core;

public class CrashlitycsHandlerResolver {
    private static final ThreadLocal<Boolean> _delegating = new ThreadLocal<>();

    public static Thread.UncaughtExceptionHandler resolveHandler(final CrashlyticsCore core) {
        return (thread, throwable) -> {
            core.logFatal(thread, throwable);
            Thread.UncaughtExceptionHandler previous = core.getPreviousHandler();
            if (previous != null && _delegating.get() == null) {
                _delegating.set(Boolean.TRUE);
                try {
                    previous.uncaughtException(thread, throwable);
                } finally {
                    _delegating.remove();
                }
            }
        };
    }
}
