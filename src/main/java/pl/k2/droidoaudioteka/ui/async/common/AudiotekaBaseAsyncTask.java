/*
 * Base for the app's background tasks: execute submits the task to a shared thread pool,
 * onPreExecute shows the view's preloader, doInBackground calls the subclass's onProcess and
 * captures any AudiotekaException, and onPostExecute then either closes the preloader and calls
 * onError, or calls onResult and closes the preloader. Subclasses put network work in onProcess
 * and UI updates in onResult.
 */
package pl.k2.droidoaudioteka.ui.async.common;

import android.os.AsyncTask;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.helpers.AudiotekaExceptionHandler;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;

public abstract class AudiotekaBaseAsyncTask extends AsyncTask<Void, Void, Void> {
    /**
     * Shared by all instances: 10 core threads, up to 30 in total, extra idle threads kept for one
     * hour, and room for 30 waiting tasks; when the queue is full and 30 threads are busy, the
     * executor rejects new tasks.
     */
    private static Executor poolExecutor = new ThreadPoolExecutor(
            10,
            30,
            1,
            TimeUnit.HOURS,
            new ArrayBlockingQueue<Runnable>(30));
    protected IBaseView _view;
    private AudiotekaException _exception = null;
    private boolean _error = false;
    /**
     * Passed to startDataLoading and finishDataLoading to choose whether the preloader locks the
     * view.
     */
    boolean _lockUI;

    public AudiotekaBaseAsyncTask(IBaseView view, boolean lockUI) {
        _view = view;
        _lockUI = lockUI;
    }

    protected void showPreloader() {
        _view.startDataLoading(_lockUI);
    }

    protected void closePreloader() {
        _view.finishDataLoading(_lockUI);
    }

    @Override
    protected void onPreExecute() {
        showPreloader();
        super.onPreExecute();
    }

    public void execute() {
        try {
            super.executeOnExecutor(poolExecutor);
        } catch (IllegalStateException e) {
            if (_view.isVisible())
                throw e;
        }
    }

    @Override
    protected final Void doInBackground(Void... voids) {
        try {
            onProcess();
        } catch (AudiotekaException e) {
            _exception = e;
            _error = true;
        }

        return null;
    }

    @Override
    protected final void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        // On error the preloader closes before onError runs; on success onResult runs first, so
        // its UI work happens while the preloader is still shown.
        if (_error) {
            closePreloader();
            onError(_exception);
        } else {
            onResult();
            closePreloader();
        }
    }

    public abstract void onProcess() throws AudiotekaException;

    public abstract void onResult();

    /**
     * Default handling logs the exception and passes it to the soft handler with the view's
     * context; subclasses may override it.
     */
    public void onError(AudiotekaException e) {
        Lh.logBK("onError " + e);
        AudiotekaExceptionHandler.trySoftHandleException(_view.getCurrentContext(), e);
    }
}
