/*
 * Tracks how many data loads are in progress, split into blocking (lock) and non-blocking kinds,
 * and drives the activity's two loader indicators from those counts. startedDataLoading and
 * finishedDataLoading change the counter chosen by justShowLoader and then decide which indicator
 * to show or hide. The lock indicator takes precedence: the non-lock one is hidden while any lock
 * load is pending and comes back when the last lock load ends. Each finished call must pair with a
 * started call carrying the same flag.
 */
package pl.k2.droidoaudioteka.ui;

import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.ui.views.impl.smartphone.BaseActivity;

public class DataLoaders {

    /**
     * Loads started and not yet finished; volatile so the show and hide checks read the latest
     * count from any thread.
     */
    private volatile int loadingNonLockUIDataCounter = 0;

    private volatile int loadingLockUIDataCounter = 0;

    /**
     * These flags mirror what the activity currently shows, so repeated starts don't call show
     * again.
     */
    private volatile boolean lockLoaderIsShowing = false;

    private volatile boolean nonLockLoaderIsShowing = false;

    private BaseActivity _activity;

    public DataLoaders(BaseActivity activity) {
        _activity = activity;
    }

    /**
     * synchronized makes each ++ and -- atomic, which volatile alone does not.
     */
    private synchronized void incrementNonLockUICounter() {
        loadingNonLockUIDataCounter++;
    }

    private synchronized void decrementNonLockUICounter() {
        loadingNonLockUIDataCounter--;
    }

    private synchronized void incrementLockUICounter() {
        loadingLockUIDataCounter++;
    }

    private synchronized void decrementLockUICounter() {
        loadingLockUIDataCounter--;
    }

    /**
     * Example: start(false) sets non-lock to 1 and shows the non-lock loader; start(true) sets
     * lock to 1, hides the non-lock loader and shows the lock one.
     */
    public void startedDataLoading(boolean justShowLoader) {
        Lh.logNewShelf("LOADERS: start startedDataLoading - nonLockCounter " + loadingNonLockUIDataCounter + "; lockCounter "
                + loadingLockUIDataCounter);
        if (justShowLoader) {
            incrementLockUICounter();
        } else {
            incrementNonLockUICounter();
        }
        if (loadingLockUIDataCounter > 0 && !lockLoaderIsShowing) {
            showLockUILoader();
        } else {
            if (loadingNonLockUIDataCounter > 0 && !nonLockLoaderIsShowing) {
                showNonLockUILoader();
            }
        }
        Lh.logNewShelf("LOADERS: end startedDataLoading - nonLockCounter " + loadingNonLockUIDataCounter + "; lockCounter "
                + loadingLockUIDataCounter);
    }

    /**
     * The non-lock indicator is hidden first, so the two indicators are never shown together.
     */
    private void showLockUILoader() {
        if (nonLockLoaderIsShowing) {
            hideNonLockUILoader();
        }
        _activity.showLockUIDataLoader();
        lockLoaderIsShowing = true;
    }

    private void showNonLockUILoader() {
        // Stays hidden while any lock load is pending; finishedDataLoading shows it again later.
        if (loadingLockUIDataCounter == 0) {
            _activity.showNonLockUIDataLoader();
            nonLockLoaderIsShowing = true;
        }
    }

    private void hideNonLockUILoader() {
        _activity.hideNonLockUIDataLoader();
        nonLockLoaderIsShowing = false;
    }

    private void hideLockUILoader() {
        _activity.hideLockUIDataLoader();
        lockLoaderIsShowing = false;
    }

    /**
     * An unmatched call leaves a counter at -1, so the next start only brings it back to 0 and
     * shows nothing.
     */
    public void finishedDataLoading(boolean justShowLoader) {
        Lh.logNewShelf("LOADERS: start finishedDataLoading - nonLockCounter " + loadingNonLockUIDataCounter + "; lockCounter "
                + loadingLockUIDataCounter);
        if (justShowLoader) {
            decrementLockUICounter();
        } else {
            decrementNonLockUICounter();
        }

        // Example: with lock going from 1 to 0 and non-lock at 2, the lock loader is hidden and
        // the non-lock loader reappears.
        if (justShowLoader && loadingLockUIDataCounter == 0) {
            hideLockUILoader();
            if (loadingNonLockUIDataCounter > 0) {
                showNonLockUILoader();
            }
        }

        if (!justShowLoader && loadingNonLockUIDataCounter == 0) {
            hideNonLockUILoader();
        }
        Lh.logNewShelf("LOADERS: end finishedDataLoading - nonLockCounter " + loadingNonLockUIDataCounter + "; lockCounter "
                + loadingLockUIDataCounter);
    }

}
