package pl.k2.droidoaudioteka.services.player.utils;

import android.content.Context;

import javax.inject.Inject;

import pl.k2.droidoaudioteka.common.helpers.AudiotekaExceptionHandler;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.di.scope.AppScope;

/**
 * Player errors, which come from services and background threads, get the same soft handling as
 * screen errors, without any dialog: a toast and, for unknown errors, a crash report.
 */
@AppScope
public class ExceptionHandler implements IExceptionHandler {
    private final Context _context;

    @Inject
    public ExceptionHandler(Context context) {
        _context = context;
    }

    @Override
    public void handleException(Throwable exception) {
        Lh.logPlayer("handleException: " + exception);
        AudiotekaExceptionHandler.trySoftHandleException(_context, exception, null);
    }
}
