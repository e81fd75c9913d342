/*
 * Pushes queued playback positions to the shelf service. For each product id the bookmark cache
 * marks for sync, the newest local playback history entry (index 0) is sent if it is not yet
 * synchronized. On success the history is saved and the product leaves the queue. A failure on one
 * product is logged and the loop moves on. Any other exception ends the whole run and is only
 * logged.
 */
package pl.k2.droidoaudioteka.services.sync;

import java.util.ArrayList;

import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.IShelfFacade;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.common.helpers.Lh;
import pl.k2.droidoaudioteka.managers.IBookmarksSyncCache;
import pl.k2.droidoaudioteka.models.PlaybackHistory;
import pl.k2.droidoaudioteka.models.User;

public class VirtualBookmarkSync implements Runnable {

    @Override
    public void run() {
        try {
            Lh.logMS("Started...");
            IBookmarksSyncCache bookmarksCache = BLLFactory.getInstance().getMainManager().getBookmarksSyncCache();
            ArrayList<String> list = bookmarksCache.getProductsForSync();
            Lh.logMS("productId: " + list.size());
            if (list != null && list.size() > 0) {

                BLLFactory.getInstance().getMainManager().getCacheManager();
                IShelfFacade shelfManager = BLLFactory.getInstance().getShelfFacade();
                User user = BLLFactory.getInstance().getDataManager().getUserData().account().getValue();

                // Iterates over a copy, so removing products from the cache inside the loop cannot
                // disturb the iteration.
                for (String productId : new ArrayList<String>(list)) {
                    try {
                        ArrayList<PlaybackHistory> historyList = BLLFactory.getInstance().getDataManager().getUserData().playerData().playbackHistory().getValue(productId);

                        // An empty or absent history, or one already synchronized, skips sending
                        // and still dequeues the product.
                        if (historyList != null && historyList.size() > 0) {
                            PlaybackHistory history = historyList.get(0);
                            Lh.logMS("Synchronised: " + history.isSynchronized());
                            if (!history.isSynchronized()) {
                                String xml = shelfManager.addPlaybackHistory(productId, history, user);
                                // Confirmation means "ok" found at index 1 of the lowercased
                                // reply; for example, "<ok/>" lowercased has "ok" at index 1 and
                                // counts as confirmed.
                                if (xml.toLowerCase().indexOf("ok") == 1) {
                                    history.setSynchronized(true);
                                } else {
                                    // Not confirmed by the service, so the product stays queued.
                                    continue;
                                }
                            }
                        }
                        // The history list is saved with the updated flag before the product is
                        // dequeued, so a failed save keeps it queued.
                        BLLFactory.getInstance().getDataManager().getUserData().playerData().playbackHistory().setValue(historyList, productId);
                        bookmarksCache.removeProductForSync(productId);
                    } catch (AudiotekaException e) {
                        Lh.logMS(e.getMessage());
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            Lh.logMS("Exception: " + e);
            e.printStackTrace();
        }
    }
}
