/*
 * Shows cached promoted collections at once and refetches them from the home service when needed.
 * onProcess reads the cached record stored under id 0 and posts CollectionsLoadedEvent if it
 * exists. It then calls updateTiles when the record is missing, older than an hour or a refresh is
 * forced. updateTiles stamps the fetched data and each collection with the current time, saves it
 * and posts a second event. A run can therefore post zero, one or two events, and onResult posts
 * none.
 */
package pl.k2.droidoaudioteka.ui.async.loaders;

import java.sql.SQLException;
import java.util.Date;

import pl.k2.droidoaudioteka.AudiotekaApplication;
import pl.k2.droidoaudioteka.bll.BLLFactory;
import pl.k2.droidoaudioteka.bll.observer.BusProvider;
import pl.k2.droidoaudioteka.common.exceptions.AudiotekaException;
import pl.k2.droidoaudioteka.db.DBHelper;
import pl.k2.droidoaudioteka.db.DBManager;
import pl.k2.droidoaudioteka.models.PromotedCollection;
import pl.k2.droidoaudioteka.models.PromotedCollectionsData;
import pl.k2.droidoaudioteka.ui.async.common.AudiotekaBaseAsyncTask;
import pl.k2.droidoaudioteka.ui.views.interfaces.IBaseView;

public class AsyncPromotedCollectionsLoader extends AudiotekaBaseAsyncTask {

    private DBHelper _dbHelper;
    private PromotedCollectionsData _promotedCollectionsData;
    /**
     * Stays false with the one-argument constructor, so only a missing or stale cache causes a
     * fetch.
     */
    private boolean _forceRefresh = false;

    public AsyncPromotedCollectionsLoader(IBaseView view) {
        super(view, false);

        _dbHelper = DBManager.getInstance(AudiotekaApplication.getInstance()).getHelper();
    }

    public AsyncPromotedCollectionsLoader(IBaseView view, boolean forceRefresh) {
        super(view, false);
        _dbHelper = DBManager.getInstance(AudiotekaApplication.getInstance()).getHelper();
        _forceRefresh = forceRefresh;
    }

    @Override
    public void onProcess() throws AudiotekaException {
        try {
            // The cache is read under the fixed id 0.
            _promotedCollectionsData = _dbHelper.getPromotedCollectionsDataDao().queryForId(0);

            if (_promotedCollectionsData != null) {
                BusProvider.sendEvent(new CollectionsLoadedEvent(_promotedCollectionsData));
            }

            // Short-circuiting keeps isOutdated from running on null data, because it dereferences
            // _promotedCollectionsData.
            if (_promotedCollectionsData == null || isOutdated() || _forceRefresh) {
                updateTiles();
            }
        } catch (SQLException e) {
            // A database failure is only printed: no event is posted for the failing step, and
            // onError is not reached.
            e.printStackTrace();
        }
    }

    @Override
    public void onResult() {

    }

    private boolean isOutdated() {
        // The limit is 60 × 60 × 1000 = 3,600,000 ms. Data saved 61 minutes ago gives 3,660,000
        // ms, which is outdated. Exactly 60 minutes is not.
        return (new Date().getTime() - _promotedCollectionsData.getUpdateTime().getTime()) > (60 * 60 * 1000);
    }

    private void updateTiles() throws SQLException, AudiotekaException {
        _promotedCollectionsData = BLLFactory.getInstance().getHomeService().getPromotedCollections();
        // A null or empty result leaves the stored cache as it was and posts no second event,
        // although the field now holds the fetched value.
        if(_promotedCollectionsData != null && _promotedCollectionsData.getCollections() != null
                && _promotedCollectionsData.getCollections().size() > 0) {
            for(PromotedCollection collection : _promotedCollectionsData.getCollections()) {
                collection.setUpdateTime(new Date());
            }
            _promotedCollectionsData.setUpdateTime(new Date());
            _dbHelper.getPromotedCollectionsDataDao().createOrUpdate(_promotedCollectionsData);
            BusProvider.sendEvent(new CollectionsLoadedEvent(_promotedCollectionsData));
        }
    }

    @Override
    public void onError(AudiotekaException e) {
        super.onError(e);
    }

    /**
     * Carries the cached or freshly fetched data to bus subscribers.
     */
    public static class CollectionsLoadedEvent {
        private PromotedCollectionsData promotedCollectionsData;

        public PromotedCollectionsData getPromotedCollectionsData() {
            return promotedCollectionsData;
        }

        public CollectionsLoadedEvent(PromotedCollectionsData promotedCollectionsData) {
            this.promotedCollectionsData = promotedCollectionsData;
        }
    }
}
