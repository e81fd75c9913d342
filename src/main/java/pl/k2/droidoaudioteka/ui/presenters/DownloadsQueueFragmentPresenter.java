/*
 * Builds the list of unfinished downloads for the downloads queue screen and keeps it current.
 * Each refresh asks the download progress manager for queued product ids and looks each one up on
 * the shelf. It keeps the products that are not yet fully downloaded and hands a new adapter to
 * the view. Refreshes come from loadData and from bus events. Progress updates are throttled
 * through a shared timestamp, while stop events refresh at once.
 */
package pl.k2.droidoaudioteka.ui.presenters;

import com.squareup.otto.Subscribe;

import java.util.AbstractMap;
import java.util.ArrayList;

import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.IShelfFacade;
import pl.k2.droidoaudioteka.bll.observer.models.CommonDownloadEvents;
import pl.k2.droidoaudioteka.bll.observer.models.DownloadProductEvents;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.managers.IMainManager;
import pl.k2.droidoaudioteka.models.ProductTypeForShelf;
import pl.k2.droidoaudioteka.services.DownloadProgress;
import pl.k2.droidoaudioteka.ui.views.common.adapters.DownloadsAdapter;
import pl.k2.droidoaudioteka.ui.views.interfaces.IDownloadsQueueFragment;

public class DownloadsQueueFragmentPresenter extends BaseCollectionDataPresenter<IDownloadsQueueFragment>
{
    DownloadsAdapter _downloadAdapter;
    private IMainManager _mainManager;
    private IShelfFacade _shelfFcd;
    /**
     * Time of the last progress-triggered refresh. It starts at construction time, so progress
     * events in the first 2 seconds after creation do not refresh the list. Example: with the last
     * reset at 10000 ms, an event at 11500 (difference 1500) is skipped, while one at 12001
     * refreshes and becomes the new reset time.
     */
    private long _timeLastReset = System.currentTimeMillis();

    public DownloadsQueueFragmentPresenter()
    {
        super();

        this._mainManager = BLLFactory.getInstance().getMainManager();
        this._shelfFcd = BLLFactory.getInstance().getShelfFacade();
    }

    @Override
    public void loadData(boolean refreshData)
    {
        // The refreshData flag is ignored; every call rebuilds the list from the current queue
        // state.
        this.updateDownloadQueue();
    }

    @Override
    protected Object createBusListener()
    {
        return new Object()
        {
            @Subscribe
            public void onDownloadEvent(final DownloadProductEvents.DownloadProgressUpdateEvent $event)
            {
                Lh.logOtto("PlayerFragmentPresenter - on download progress update event");

                // Throttle progress-driven refreshes to at most one every 2 seconds
                if(System.currentTimeMillis() - _timeLastReset > 2000)
                {
                    _timeLastReset = System.currentTimeMillis();

                    updateDownloadQueue();
                }
            }

            // A stop event refreshes immediately, without checking or moving the throttle
            // timestamp, so the list reflects the stop without waiting.
            @Subscribe
            public void onDownloadEvent(final CommonDownloadEvents.DownloadStoppedEvent $event)
            {
                Lh.logOtto("PlayerFragmentPresenter - on download progress update event");

                updateDownloadQueue();
            }
        };
    }

    private void updateDownloadQueue()
    {
        ArrayList<String> productsInQueue = this._mainManager.getDownloadProgressManager().getProductIdsInQueue();
        ArrayList<AbstractMap.SimpleEntry<ProductTypeForShelf, DownloadProgress>> productsProgressCollection = new ArrayList<>();

        for(String productId : productsInQueue)
        {
            try
            {
                // An id the shelf cannot resolve (null) is dropped silently. An AudiotekaException
                // only skips this id, and the loop continues with the remaining ones.
                ProductTypeForShelf product = _shelfFcd.getShelf().getBookByProductId(productId);

                if (product != null)
                {
                    DownloadProgress downloadProgress = this._mainManager.getDownloadProgressManager().getDownloadProgress(productId);

                    // Finished books are excluded even while still listed in the queue, so the
                    // adapter holds only pending or in-progress downloads.
                    if (!downloadProgress.isBookDownloaded())
                    {
                        productsProgressCollection.add(new AbstractMap.SimpleEntry<ProductTypeForShelf, DownloadProgress>(product, downloadProgress));
                    }
                }
            }
            catch (AudiotekaException $e)
            {
                $e.printStackTrace();
            }
        }

        // A fresh adapter replaces the previous one on every refresh; an empty queue still
        // produces an empty adapter that is pushed to the view.
        this._downloadAdapter = new DownloadsAdapter(this._view.getCurrentContext(), productsProgressCollection);
        Lh.logBK("Download adapter size " + this._downloadAdapter.getCount());
        this._view.updateAdapter(this._downloadAdapter);
    }
}
