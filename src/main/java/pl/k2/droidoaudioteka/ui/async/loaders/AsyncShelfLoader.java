/*
 * Loads, refreshes or merges the user's shelf through the shelf facade and then posts an empty
 * ShelfLoadedEvent. Subscribers read the shelf from the facade, not from the event. The
 * constructor flags pick one of three facade calls in onProcess.
 */
package pl.k2.droidoaudioteka.ui.async.loaders;

import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.IShelfFacade;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.ui.async.common.AudiotekaEnqueuedAsyncTask;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;

public class AsyncShelfLoader extends AudiotekaEnqueuedAsyncTask {
    private IShelfFacade _shelfFacade;
    private boolean _refresh;
    private boolean _merge;

    public AsyncShelfLoader(IBaseView view, boolean refresh, boolean merge) {
        super(view, false);
        _shelfFacade = BLLFactory.getInstance().getShelfFacade();
        _refresh = refresh;
        _merge = merge;
    }

    public AsyncShelfLoader(IBaseView view, boolean refresh) {
        // Merging is off in this form, so refresh alone decides between reloading and plain
        // loading.
        this(view, refresh, false);
    }

    @Override
    public void onProcess() throws AudiotekaException {
        Lh.logNewShelf("Async shelf loader start");

        // Merge wins over refresh. For example, refresh false with merge true still calls
        // refreshShelf(true).
        if(_merge) {
            _shelfFacade.refreshShelf(true);
        } else if(_refresh) {
            _shelfFacade.refreshShelf();
        } else {
            // The returned shelf is discarded; the call is made only for its effect on the facade.
            _shelfFacade.getShelf();
        }
    }

    @Override
    public void onResult() {
        BusProvider.sendEvent(new ShelfLoadedEvent());
    }

    /**
     * Holds no data and only signals that a shelf load finished.
     */
    public static class ShelfLoadedEvent {

    }
}
