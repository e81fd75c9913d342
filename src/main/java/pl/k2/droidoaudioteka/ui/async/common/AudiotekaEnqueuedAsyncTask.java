/*
 * Variant of the base task whose execute uses AsyncTask.SERIAL_EXECUTOR instead of the shared
 * pool, so these tasks run one at a time in submission order.
 */
package pl.k2.droidoaudioteka.ui.async.common;

import android.os.AsyncTask;

import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;

public abstract class AudiotekaEnqueuedAsyncTask extends AudiotekaBaseAsyncTask {
    public AudiotekaEnqueuedAsyncTask(IBaseView view, boolean lockUI) {
        super(view, lockUI);
    }

    @Override
    public void execute() {
        /** Start only second task - if first in queue finished */
        try {
            super.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        } catch (IllegalStateException e) {
            if (_view.isVisible())
                throw e;
        }
    }
}
